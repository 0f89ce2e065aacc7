#!/usr/bin/env python3
"""Stand-in for the event platform's API server, for trying the app here (not the real server).

Serves the calls that network.ApiRequestBuilder makes, from stubs/data.json, with state kept in
memory, on http://localhost:8089/api; photo URLs point at files it serves from stubs/ under /photos/.
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body=None, content_type='application/json', cache=False):
        payload = body if isinstance(body, bytes) else json.dumps(body or {}).encode()
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(payload)))
        if cache:
            self.send_header('Cache-Control', 'max-age=300')
        self.end_headers()
        self.wfile.write(payload)

    def profile(self):
        token = self.headers.get('Authorization', '').replace('Token ', '', 1)
        return DATA['profiles'].get(token)

    def do_GET(self):
        path = urlparse(self.path).path
        if path.startswith('/photos/'):
            file = os.path.join(HERE, os.path.basename(path))
            if os.path.isfile(file):
                with open(file, 'rb') as f:
                    return self.reply(200, f.read(), 'image/png')
        elif path.startswith('/api/virtual-cards/'):
            card = DATA['cards'].get(path.rsplit('/', 1)[1])
            if card:
                return self.reply(200, card)
        elif path == '/api/attendee/profile':
            profile = self.profile()
            if profile is not None:
                return self.reply(200, profile, cache=True)
            return self.reply(401, {'error': 'unknown token'})
        self.reply(404, {'error': 'not found'})

    def do_POST(self):
        path = urlparse(self.path).path
        profile = self.profile()
        if profile is None:
            return self.reply(401, {'error': 'unknown token'})
        if path == '/api/attendee/availability/skip':
            profile['ask_for_all_intervals'] = profile['ask_for_new_intervals'] = False
            return self.reply(200)
        if path != '/api/attendee/availability':
            return self.reply(404, {'error': 'not found'})
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        ids, kind = body.get('intervals') or [], body.get('type')
        if not ids or kind not in ('addition', 'replacement'):
            return self.reply(400, {'error': 'choose at least one interval and a type'})
        known = {i['id']: i for i in profile['pending_intervals'] + profile['available_intervals']}
        chosen = [known[i] for i in ids if i in known]
        if kind == 'addition':
            profile['available_intervals'] += [i for i in chosen if i not in profile['available_intervals']]
            profile['pending_intervals'] = []
            profile['ask_for_new_intervals'] = False
        else:
            profile['available_intervals'] = chosen
            profile['ask_for_all_intervals'] = False
        self.reply(200)


if __name__ == '__main__':
    ThreadingHTTPServer(('localhost', 8089), Handler).serve_forever()
