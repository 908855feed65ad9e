/*
 * Lists staff search results grouped under letter headers taken from each person's spell field.
 * getStaff returns null for a null list or an out-of-range index, which lets getView read position
 * - 1 even on the first row. A header shows when a row is the first or its initial differs from
 * the previous row's, so one header per letter depends on the list being ordered by spell. Tapping
 * a row opens that person's home page with the id, name and avatar URL taken from the staff tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.util.SpellUtils;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 组件接收搜索员工结果列表
 */
public class StaffSearchAdapter extends BaseAdapter {

    /**
     * A null list is allowed: getCount reports 0 and getStaff returns null.
     */
    private List<Staff> staffs = null;
    private Context context = null;

    public StaffSearchAdapter(Context context, List<Staff> staffs) {
        this.context = context;
        this.staffs = staffs;
    }

    @Override
    public int getCount() {
        return staffs == null ? 0 : staffs.size();
    }

    @Override
    public Object getItem(int position) {
        return getStaff(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Staff getStaff(int position) {
        if (staffs == null) {
            return null;
        } else if (staffs.size() < (position + 1) || position < 0) {
            return null;
        }

        return staffs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.search_question_people_item, null);
            holder = new StaffViewHolder();
            holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageText = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.staff_group);

            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }

        // The checkbox is always hidden, and the header starts hidden on every bind, so a recycled
        // row does not keep a header it no longer needs.
        holder.checkBox.setVisibility(View.GONE);
        holder.groupTitle.setVisibility(View.GONE);

        Staff staff = getStaff(position);
        // Rows without a staff entry return early, after the header has been hidden. A row without
        // spell goes under "#".
        if (staff == null) {
            return convertView;
        }
        String letter = getSpellInitial(staff.spell);
        Staff previousStaff = getStaff((position - 1));
        // On the first row getStaff(-1) is null, so the header always shows there. A previous "li"
        // and a current "ma" show "M", while "wang" followed by "wu" shows no header.
        if (previousStaff == null) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(letter.toUpperCase());
        } else {
            String previousLetter = getSpellInitial(previousStaff.spell);
            if (!previousLetter.equals(letter)) {
                holder.groupTitle.setVisibility(View.VISIBLE);
                holder.groupTitle.setText(letter.toUpperCase());
            }
        }
        holder.nameText.setText(staff.name);

        // A missing or empty header_url still sets an image URI, an empty string, so the row does
        // not keep the previous row's URL.
        if (staff.header_url != null && staff.header_url.length() > 0) {
            holder.avatar.setImageURI(staff.header_url);
        } else {
            holder.avatar.setImageURI("");
        }
        holder.messageText.setText(staff.dept_name);

        // The staff entry is stored on the group layout for the shared click listener to read
        // back.
        holder.groupLayout.setTag(staff);
        holder.groupLayout.setOnClickListener(staffClickListener);
        holder.groupLayout.setBackgroundResource(R.drawable.white);
        return convertView;
    }

    /**
     * The initial is the first character of spell, or "#" when spell is empty or
     * SpellUtils.isLetter rejects that character. "zhang" gives "z", shown as "Z". Rows are
     * compared before upper-casing, so "a" and "A" count as different groups.
     */
    private String getSpellInitial(String spell) {
        String letter = "#";
        if (!TextUtils.isEmpty(spell)) {
            letter = spell.substring(0, 1);
        }

        if (!SpellUtils.isLetter(letter)) {
            letter = "#";
        }
        return letter;
    }

    private class StaffViewHolder {
        TextView groupTitle;
        SimpleDraweeView avatar;
        TextView nameText;
        TextView messageText;
        CheckBox checkBox;
        LinearLayout groupLayout;
    }

    /**
     * One listener instance serves every row and launches from the context given to the
     * constructor.
     */
    private View.OnClickListener staffClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Staff staff = (Staff) view.getTag();
            if (staff != null) {
                HomePageActivity.launch(context,
                        String.valueOf(staff.id), staff.name, staff.header_url);
            }
        }
    };
}
