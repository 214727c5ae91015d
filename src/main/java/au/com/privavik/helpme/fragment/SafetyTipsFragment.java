/*
 * Shows the safety tips held in ApplicationMain.safetyTipList as numbered rows in a ListView. The
 * adapter is built and filled in onCreate, before any view exists, and onViewCreated then attaches
 * it to the inflated list. Each row comes from the inner holder, which inflates the row layout
 * once and keeps its two text views in the row's tag, so recycled rows skip the lookup.
 */
package au.com.privavik.helpme.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.model.SafetyTip;

import java.util.ArrayList;
import java.util.List;

public class SafetyTipsFragment extends FragmentBase {

    public static final String TAG = SafetyTipsFragment.class.getSimpleName();

    SafetyTipAdapter safetyTipAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onViewCreated, so the same adapter and data outlive the view
        // being destroyed and recreated.
        safetyTipAdapter = new SafetyTipAdapter(getActivity());
        // The shared list itself is passed in, not a copy, so addData and removeData on this
        // adapter change ApplicationMain's list as well.
        safetyTipAdapter.setAllData(ApplicationMain.safetyTipList.items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safety_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lstItem = (ListView) view.findViewById(R.id.lstItem);
        lstItem.setAdapter(safetyTipAdapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.safety_tips_uppercase);
    }

    /**
     * Starts with an empty list; setAllData replaces the list reference outright and may be given
     * null, which getCount reports as zero rows.
     */
    public class SafetyTipAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater li;
        private List<SafetyTip> allData;

        public SafetyTipAdapter(Context context) {
            this.context = context;
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.allData = new ArrayList<SafetyTip>();
        }

        public void setAllData(List<SafetyTip> allData) {
            this.allData = allData;
            notifyDataSetChanged();
        }

        public void addData(List<SafetyTip> data) {
            allData.addAll(data);
            notifyDataSetChanged();
        }

        public void removeData(List<SafetyTip> data) {
            allData.removeAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(allData != null) {
                return allData.size();
            }
            return 0;
        }

        @Override
        public SafetyTip getItem(int position) {
            // Gives null for any position at or past the count, e.g. position 5 of a 5-item list.
            return position < getCount() ? allData.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            View rowView = convertView;
            // A null convertView means there is no row to recycle, so a new one is inflated with
            // its holder stored as the tag; otherwise that tag is read back.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                rowView = itemHolder.attachToLayout();
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            itemHolder.updateData(getItem(position));
            return rowView;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the list changes.
            return position;
        }

        class ItemHolder {
            public TextView txtSafetyTipIndex;
            public TextView txtSafetyTipValue;

            public View attachToLayout() {
                View rowView = li.inflate(R.layout.view_safety_tip, null);
                txtSafetyTipIndex = (TextView) rowView.findViewById(R.id.txtSafetyTipIndex);
                txtSafetyTipValue = (TextView) rowView.findViewById(R.id.txtSafetyTipValue);
                rowView.setTag(this);
                return rowView;
            }

            public void updateData(SafetyTip safetyTip) {
                // Index 3 is shown as "3. ", with the tip text in the second view.
                txtSafetyTipIndex.setText(String.valueOf(safetyTip.index) + ". ");
                txtSafetyTipValue.setText(safetyTip.value);
            }
        }
    }
}
