/*
 * Binds a list of ContactEn entries into reusable ListView rows, each showing an avatar loaded
 * from a URL, the staff name and the department name. getView inflates a row only when no recycled
 * view is passed in. It caches the row's child views in a ContactViewHolder stored as the view's
 * tag, then rebinds every field for the requested position. When the adapter is checkable, each
 * row's checkbox reads from and writes to the shared ContactSelectionManager singleton, so the
 * selection survives row recycling; otherwise the checkbox is hidden.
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
import com.jalvidor.base.ui.contacts.ContactSelectionManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private List<ContactEn> contacts;
    private LayoutInflater inflater;
    private boolean checkable;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged;
     * checkable is fixed for the adapter's lifetime.
     */
    public ContactAdapter(Context context, List<ContactEn> contacts, boolean checkable) {
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactEn getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ContactViewHolder holder;

        // Only a fresh row does the findViewById lookups; a recycled row reuses the holder found
        // in its tag, so the tag must be set before the row is returned.
        if (convertView == null) {
            holder = new ContactViewHolder();

            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);

            convertView.setTag(holder);

        }

        holder = (ContactViewHolder) convertView.getTag();

        ContactEn contact = getContact(position);

        // Every field is rebound on each call, because a recycled row still shows the previous
        // contact's data.
        holder.avatar.setImageURI(Uri.parse(ImageUrlUtil.getUrl(contact.header_url)));
        holder.nameView.setText(contact.staff_name);
        holder.messageView.setText(contact.department_name);
        if (checkable) {
            // The checked state comes from the selection manager rather than the view, since a
            // recycled checkbox would otherwise keep another contact's state.
            holder.checkBox.setChecked(ContactSelectionManager.getInstance().isSelected(contact));
            // The contact is stored on the checkbox itself, so the listener acts on whichever
            // contact the row shows at click time rather than the one it showed when the listener
            // was made.
            holder.checkBox.setTag(contact);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ContactEn) {
                        ContactEn tagged = (ContactEn) tag;
                        CheckBox checkBox = ((CheckBox) v);
                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // gives the new state to record.
                        if (checkBox.isChecked()) {
                            ContactSelectionManager.getInstance().select(tagged);
                        } else {
                            ContactSelectionManager.getInstance().deselect(tagged);
                        }
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    static class ContactViewHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }
}
