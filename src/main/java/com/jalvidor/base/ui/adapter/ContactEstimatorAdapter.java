/*
 * Shows contacts in the same row layout as the plain contact list, but lets the user flag one
 * contact at a time through its checkbox, using the estimator flag on each ContactEn. A click
 * updates the shared ContactSelectionManager for the clicked contact and rewrites the estimator
 * flag across the whole list. It also deselects the previously flagged contact in the manager,
 * then calls notifyDataSetChanged so every visible row redraws from the flags. The checkbox is
 * always shown, and its displayed state comes from the estimator flag rather than from the
 * selection manager.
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

public class ContactEstimatorAdapter extends BaseAdapter {

    private List<ContactEn> contacts;
    private LayoutInflater inflater;
    private boolean checkable;

    public ContactEstimatorAdapter(Context context, List<ContactEn> contacts, boolean checkable) {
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ContactEstimatorViewHolder holder;

        if (convertView == null) {
            holder = new ContactEstimatorViewHolder();

            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);

            convertView.setTag(holder);

        }

        holder = (ContactEstimatorViewHolder) convertView.getTag();

        final ContactEn contact = getContact(position);

        holder.avatar.setImageURI(Uri.parse(ImageUrlUtil.getUrl(contact.header_url)));
        holder.nameView.setText(contact.staff_name);
        holder.messageView.setText(contact.department_name);
        // The tag lets the listener find the contact without keeping any other per-row state.
        holder.checkBox.setTag(contact);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The tag holds the contact bound to this checkbox most recently, so the selection
                // change goes to that contact.
                if (tag != null && tag instanceof ContactEn) {
                    ContactEn tagged = (ContactEn) tag;
                    CheckBox checkBox = ((CheckBox) v);
                    if (checkBox.isChecked()) {
                        ContactSelectionManager.getInstance().select(tagged);
                    } else {
                        ContactSelectionManager.getInstance().deselect(tagged);
                    }
                }
                // Sets the flag on the clicked position as its checkbox now stands and clears it on
                // every other contact, deselecting the one flagged before, which keeps the choice
                // single. The position is the one captured at bind time.
                for (int i = 0; i < contacts.size(); i++) {
                    if (position == i) {
                        contacts.get(i).estimator = ((CheckBox) v).isChecked();
                    } else {
                        if (contacts.get(i).estimator) {
                            ContactSelectionManager.getInstance().deselect(contacts.get(i));
                        }
                        contacts.get(i).estimator = false;
                    }
                }
                // Redraws all rows so that the checkbox of the contact that just lost the flag
                // shows as unchecked.
                notifyDataSetChanged();
            }
        });
        // This is set after the listener and from estimator, so a recycled row shows this
        // contact's flag. setChecked does not fire the click listener, so binding never changes
        // the selection. Example: after clicking row 2 and then row 4, only
        // contacts.get(4).estimator is true, and row 2 redraws unchecked.
        holder.checkBox.setChecked(contact.estimator);

        return convertView;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    static class ContactEstimatorViewHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }
}
