/*
 * Shows meeting intervals as a list of check boxes and keeps a set of selected interval ids, owned
 * by the caller, in step with them. The caller passes the set with setSelectedValues and the list
 * with setIntervals, and both must be set before the first bind. setIntervals alone does not
 * redraw; refresh does. Toggling a box edits the caller's set in place, so the caller reads the
 * selection from its own set.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valreren.app.next.api.entities.MeetingInterval;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A checkable row per interval. Checking adds the interval's id to the set given to
 * setSelectedValues, that same instance, and unchecking removes it.
 */
public class AvailabilityAdapter extends RecyclerView.Adapter<AvailabilityAdapter.Holder> {
    private List<MeetingInterval> intervals = new ArrayList<>();
    private Set<String> selectedValues;

    public void setSelectedValues(Set<String> selectedValues) {
        this.selectedValues = selectedValues;
    }

    public void setIntervals(List<MeetingInterval> intervals) {
        this.intervals = intervals;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new CheckBox(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MeetingInterval interval = intervals.get(position);
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener. Without this, restoring the box state would add or remove the
        // old row's interval id.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(interval.start + " – " + interval.end);
        holder.checkBox.setChecked(selectedValues.contains(interval.id));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selectedValues.add(interval.id);
            } else {
                selectedValues.remove(interval.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return intervals.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
