/*
 * Lists contacts in a ListView, each row showing an avatar, a staff name and a department name,
 * with an optional checkbox. The adapter keeps no checkbox state of its own: it reads and writes
 * selections through the shared ContactSelectManager singleton, so selections survive row
 * recycling and other code using that manager can see them. Rows are recycled through a
 * ContactHolder stored as the view tag. Each bind re-tags the checkbox with the current contact,
 * so the click listener acts on the right item.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelectManager;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ContactEn> contacts;
    /**
     * When false, the checkbox is hidden and no selection listener is installed.
     */
    private boolean showCheckBox;
    /**
     * Only the value 3 changes behaviour here: it caps the selection at four contacts.
     */
    private int mode;

    public ContactAdapter2(Context context, List<ContactEn> contacts, boolean showCheckBox, int mode) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCheckBox = showCheckBox;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getContact(position);
    }

    /**
     * Typed access to the backing list; an out-of-range position throws, as with List.get.
     */
    public ContactEn getContact(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            ContactHolder holder = new ContactHolder();
            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
            convertView.setTag(holder);
        }

        ContactHolder holder = (ContactHolder) convertView.getTag();
        ContactEn item = this.getContact(position);
        // header_url is passed through ImageUrlUtil before parsing, so the stored value need not
        // be a complete URL.
        holder.avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.header_url)));
        holder.nameView.setText(item.staff_name);
        holder.messageView.setText(item.department_name);
        if (showCheckBox) {
            // The checked state is reset from the manager on every bind, because a recycled
            // checkbox still shows the previous row's state.
            holder.checkBox.setChecked(ContactSelectManager.getInstance().isSelected(item));
            // Tagging the checkbox with its item lets the listener find the contact from the
            // clicked view instead of capturing a position.
            holder.checkBox.setTag(item);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj == null || !(obj instanceof ContactEn)) {
                        return;
                    }

                    CheckBox checkBox = (CheckBox) v;
                    ContactEn contact = (ContactEn) obj;
                    // By the time onClick runs, the click has already toggled the box, so
                    // isChecked is the new state.
                    if (checkBox.isChecked()) {
                        // Example: in mode 3 with four contacts already selected, a fifth tick
                        // shows the toast and clears the box again, so the manager still holds
                        // four.
                        if (mode == 3
                                && ContactSelectManager.getInstance().getSelectedCount() == 4) {
                            ToastUtil.showToast(context, R.string.toast_live_user_limit);
                            checkBox.setChecked(false);
                        } else {
                            ContactSelectManager.getInstance().add(contact);
                        }
                    } else {
                        ContactSelectManager.getInstance().remove(contact);
                    }
                }
            });
        } else {
            // Rows without a checkbox still bind the avatar, name and department.
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ContactHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }

}
