/*
 * Backs a checkbox list of users, keeping which rows are ticked and grouping rows into index
 * sections for a side bar. getView binds each row's checkbox to its position, and checkbox changes
 * update mCheckedIndex, which getCheckedList, selectAll and cancelSelectAll also read or rewrite.
 * Each change to the ticked set is reported to the registered OnCheckListener. getSections builds
 * both section maps, so it has to run before getPositionForSection or getSectionForPosition, which
 * read those maps.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.parse.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表适配器
 */
public class MemberAdapterBK extends BaseAdapterEx<User> implements SectionIndexer {
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;
    /**
     * Section labels built by the latest getSections call, in list order.
     */
    List<String> list;
    /**
     * Ticked row positions in the order they were ticked; selectAll rebuilds it in ascending
     * order.
     */
    private ArrayList<Integer> mCheckedIndex = new ArrayList<>();
    public MemberAdapterBK(Context context, List<User> list) {
        super(context, list);
    }

    /**
     * Users come out in tick order, so positions 3 then 1 give the users at 3 and 1.
     */
    public ArrayList<User> getCheckedList() {
        ArrayList<User> list = new ArrayList<>();

        for (int i = 0; i < mCheckedIndex.size(); i++) {
            list.add(mList.get(mCheckedIndex.get(i)));
        }

        return list;
    }

    public interface OnCheckListener {
        /**
         * Receives the adapter's own mCheckedIndex list, not a copy.
         */
        void onChanged(List<Integer> checkedIndex);
    }

    private OnCheckListener onCheckListener;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_member_check, parent, false);
            ViewHolder holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        User bean = mList.get(position);
        holder.item_member_cb.setText(bean.getName());
        // The listener is attached before setChecked so that the setChecked call below also passes
        // through it.
        holder.item_member_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    if (position != (int) buttonView.getTag())
                        return;
                }

                if (isChecked) {
                    if (!mCheckedIndex.contains(position)) {
                        mCheckedIndex.add(position);
                    }
                } else {
                    // The Integer cast selects remove(Object), so the value is removed rather than
                    // the entry at that index.
                    mCheckedIndex.remove((Integer) position);
                }

                if (onCheckListener != null)
                    onCheckListener.onChanged(mCheckedIndex);
            }
        });
        holder.item_member_cb.setChecked(mCheckedIndex.contains(position));
        holder.item_member_cb.setTag(position);
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CheckBox item_member_cb;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.item_member_cb = (CheckBox) rootView.findViewById(R.id.item_member_cb);
        }
    }



    @Override
    public int getPositionForSection(int sectionIndex) {
        // The stored start position minus one; for section 0 this gives -1, and a section that was
        // never stored also gives -1, because SparseIntArray returns 0 for a missing key.
        return positionOfSection.get(sectionIndex) - 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    @Override
    public Object[] getSections() {

        // Both maps are rebuilt on each call, so they follow the current list.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        list = new ArrayList<>();
        // Position 0 always forms the first section, with this fixed label, whatever its header.
        list.add("sou");
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0,0);
        for (int i = 1; i < count; i++) {
            String header = ((User) getItem(i)).getHeader();

            System.err.println("contactadapter getsection getHeader:"+header+" name:"+((User) getItem(i)).getName());

            int listSize = list.size() - 1;
            // A new section opens whenever a header's first character differs from the last label,
            // so each header must be non-empty; for headers A, A, B at positions 1 to 3, the
            // labels are sou, A, B and positionOfSection is 0:0, 1:1, 2:3.
            if (list.get(listSize) != null && !list.get(listSize).equals(header.substring(0, 1))) {
                list.add(header.substring(0, 1));//每个新的首字母加入一个section
                positionOfSection.put(++listSize, i);//记录该section起始的列表位置
            }

            // For the same example, sectionOfPosition becomes 0:0, 1:1, 2:1, 3:2.
            sectionOfPosition.put(i, listSize);//记录每个列表项所属的section
        }
        return list.toArray(new String[list.size()]);//返回section数组，即sidebar显示的字符
    }


    public void setList(List<User> list) {
        // Checked positions are cleared, as they would not match the new list.
        mCheckedIndex.clear();
        mList = list;
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Each position is added once, so getCheckedList returns every user in list order.
        mCheckedIndex.clear();

        for (int i = 0; i < mList.size(); i++) {
            mCheckedIndex.add(i);
        }

        notifyDataSetChanged();

        if (onCheckListener != null) {
            onCheckListener.onChanged(mCheckedIndex);
        }
    }

    public void cancelSelectAll() {
        mCheckedIndex.clear();

        notifyDataSetChanged();

        if (onCheckListener != null) {
            onCheckListener.onChanged(mCheckedIndex);
        }
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
}
