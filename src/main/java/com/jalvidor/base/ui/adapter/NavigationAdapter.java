/*
 * Shows navigation entries as an icon and a name, loading remote icons through Fresco and shaping
 * them by each item's img_frame. Items come from the list passed to the ArrayAdapter constructor,
 * which this class also keeps as items for counting and lookup. Each bind builds a new
 * DraweeController for the item's URL, and rounding settings are chosen by frame type.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.NavigationItem;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NavigationAdapter extends ArrayAdapter {

    private Context context = null;

    private List<NavigationItem> items = null;

    /**
     * Replaced on each bind that has a URL; the controller built in the constructor has no URI.
     */
    private DraweeController controller;

    private RoundingParams roundingParams;

    public NavigationAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        // The same list the superclass holds, so getCount and getNavItem follow any changes made
        // to it.
        this.items = objects;
        controller = Fresco.newDraweeControllerBuilder().build();
        roundingParams = new RoundingParams();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavItem(position);
    }

    public NavigationItem getNavItem(int position) {
        // Positions at or past the end return null, and getView then leaves the row unbound;
        // negative positions still reach List.get.
        return position < items.size() ? items.get(position) : null;
    }

    public int getItemPosition(NavigationItem item) {
        // Delegates to ArrayAdapter's lookup, which returns -1 when the item is not in the list.
        return super.getPosition(item);
    }

    @Override
    public int getPosition(Object o) {
        return getItemPosition((NavigationItem) o);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_nagivation_item, null);
            holder = new NavHolder();
            holder.icon = (SimpleDraweeView) view.findViewById(R.id.spv_navigation_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NavHolder) view.getTag();
        }
        NavigationItem item = getNavItem(position);
        if (item != null) {
            String imgUrl = item.img_url;
            // A null or empty URL shows the bundled "more" drawable instead of loading an image.
            if (TextUtils.isEmpty(imgUrl)) {
                holder.icon.setActualImageResource(R.drawable.bg_home_navigation_more);
            } else {
                // setAutoPlayAnimations(true) makes animated images start playing as soon as they
                // load.
                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imgUrl)
                        .setAutoPlayAnimations(true)
                        .build();
                holder.icon.setController(controller);
                // With no img_frame, the hierarchy's rounding settings are not touched.
                if (item.img_frame != null) {
                    // "circle" crops to a circle with an overlay colour, "rounded_rectangle" uses
                    // 10 dp corners with the same overlay colour, and "rectangle" or any other
                    // value sets plain, unrounded params.
                    switch (item.img_frame) {
                        case "circle":
                            roundingParams = new RoundingParams();
                            // A corner radius is set as well, but round-as-circle decides the
                            // final shape.
                            roundingParams.setCornersRadius(EnvironmentUtils.dip2px(20.0F));
                            roundingParams.setOverlayColor(context.getResources().getColor(R.color.b_2_g));
                            roundingParams.setRoundAsCircle(true);
                            break;
                        case "rectangle":
                            roundingParams = new RoundingParams();
                            break;
                        case "rounded_rectangle":
                            roundingParams = RoundingParams.fromCornersRadius(EnvironmentUtils.dip2px(10.0F));
                            roundingParams.setOverlayColor(context.getResources().getColor(R.color.b_2_g));
                            break;
                        default:
                            // 无装饰
                            roundingParams = new RoundingParams();
                            break;
                    }
                    holder.icon.getHierarchy().setRoundingParams(roundingParams);
                }

            }
            holder.nameView.setText(item.name);
        }
        return view;
    }

    private class NavHolder {
        SimpleDraweeView icon;
        TextView nameView;
    }

}
