/*
 * Generic ListView adapter for search result cards: it holds the items, inflates the subclass
 * layout, shows a card title on the first row configured by AdapterConfig, hides the divider on
 * the last row, then hands each row to bindView. loadItems fills the list from the "items" array
 * under a key of a JSON response, keeping at most three entries and parsing with the Gson type
 * from getItemType. keyword, keywords and searchTag are stored for subclasses and for the title's
 * jump to the full search screen. The Context is taken from the first row view that getView
 * builds, so getContext is null before that.
 */
package com.jalvidor.base.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.common.view.CpsItemTitleView;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * cps中通用的adapter，首个条目显示卡片式UI标题
 *
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {

    /**
     * Backing list; getItems returns this same list, not a copy.
     */
    private List<E> items = new ArrayList<E>();

    /**
     * Search terms set by the caller and read by subclasses to highlight matches.
     */
    protected String keyword = "";
    protected List<String> keywords = new ArrayList<String>();

    /**
     * Passed to SearchCompositeActivity2 when the first row's title is tapped.
     */
    private String searchTag = "";//添加搜索跳转tag
    /**
     * Filled from the first view that getView builds and used by subclasses and the title's click
     * handler.
     */
    private Context context;
    /**
     * Default config from an empty Builder: view type 0 and size 0, so the title shows neither a
     * count nor a jump.
     */
    protected AdapterConfig config = new AdapterConfig.Builder().build();

    public BaseListAdapter() {
    }

    public BaseListAdapter(AdapterConfig config) {
        // The given config is stored as is, so later setSize or setViewType calls on it affect
        // later getView calls.
        this.config = config;
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public void addItems(List<E> items) {
        // Appends without the three-item cap that loadItems applies, and does not notify the list.
        this.items.addAll(items);
    }

    /**
     *
     * @param root 返回json总数据
     * @param key 读取的key
     * @return false when the key, its object or its items can't be read; the list is then empty
     */
    protected boolean loadItems(JsonObject root, String key) {
        Gson gson = new Gson();
        try {
            // A missing key yields null and the next call throws, and a non-object value fails the
            // cast; both fall into the catch.
            JsonObject data = (JsonObject) root.get(key);
            JsonElement ele = data.get("items");
            List<E> items = gson.fromJson(ele, getItemType());
            this.items.clear();
            // A null or absent "items" leaves the list empty but still returns true.
            if (items != null) {
                // For example, five parsed items keep only the first three; the same threshold of
                // 3 decides in getView whether the title shows the count and the jump.
                if (items.size() > 3) {
                    this.items.addAll(items.subList(0, 3));
                } else {
                    this.items.addAll(items);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.items.clear();
            return false;
        }
    }

    public void clear() {
        items.clear();
    }

    public List<E> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of one adapter reports the same view type, taken from its config.
        return config.getViewType();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        // Out-of-range positions give null rather than throwing; subclasses receive that null as
        // the item.
        if (position >= items.size() || position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(getLayoutId(), parent, false);
        }
        if (context == null) {
            context = convertView.getContext();
        }
        E item = getItem(position);
        ItemViewHolder viewHolder = ItemViewHolder.getOrCreate(convertView);

        CpsItemTitleView titleView = (CpsItemTitleView) viewHolder.findView(R.id.item_title_v);
        // Only layouts that contain item_title_v get a card title.
        if (titleView != null) {
            if (position == 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(config.titleRes, config.subtitleRes);
                titleView.setSize(config.size);
                // With size 5 the jump shows and a tap opens the full search; with size 3 the jump
                // and the count stay hidden and no listener is attached.
                titleView.setSizeVisibility(config.sizeEnabled && config.size > 3 ? View.VISIBLE : View.GONE);
                titleView.setJumpVisibility(config.size > 3 ? View.VISIBLE : View.GONE);
                if (config.size > 3) {
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // context was set earlier in getView, before any tap can arrive.
                            SearchCompositeActivity2.launch(context, config.searchType, searchTag);
                        }
                    });
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        View divider = viewHolder.findView(R.id.divider_composite_search);
        if (divider != null) {
            // With three rows, position 2 hides its divider and positions 0 and 1 show theirs.
            divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        }
        // Runs after the shared title and divider work so subclasses only fill their own fields.
        this.bindView(viewHolder, item, position);
        return viewHolder.getItemView();
    }

    protected int getLayoutId() {
        // Subclasses return their row layout here; getView inflates whatever this returns.
        return 0;
    }

    protected void bindView(ItemViewHolder holder, E item, int position) {
    }

    public Context getContext() {
        return context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchTag(String tag) {
        searchTag = tag;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * 子类必须继承此方法返回具体类型
     */
    public Type getItemType() {
        // Subclasses return the Gson list type that loadItems needs to parse "items".
        return null;
    }


    /**
     * Display settings for the first row's card title and the row view type; only size and
     * viewType can change after build.
     */
    public static class AdapterConfig implements Cloneable {

        private int titleRes;
        private int subtitleRes;
        private boolean sizeEnabled;
        private int viewType = 0;
        private boolean visible = true;
        private int size = 0;
        private String searchType;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Routes to copy, which uses Object.clone, so fields are copied one by one and the
            // searchType string is shared.
            return copy();
        }

        /**
         * Package-private, so outside this package a config comes from Builder.build.
         */
        AdapterConfig(Builder builder) {
            titleRes = builder.titleRes;
            subtitleRes = builder.subtitleRes;
            sizeEnabled = builder.sizeEnabled;

            viewType = builder.viewType;
            visible = builder.visible;
            size = builder.size;
            searchType = builder.searchType;
        }

        public int getViewType() {
            return viewType;
        }

        public void setSize(int size) {
            // Result count shown by the title; above 3 it enables the count and the jump.
            this.size = size;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        protected AdapterConfig copy() {
            AdapterConfig config = null;
            try {
                config = (AdapterConfig) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return config;
        }

        /**
         * Builder has no setter for size or visible, so built configs start at size 0 and visible
         * true; size is changed later with setSize.
         */
        public static class Builder {

            private int titleRes;
            private int subtitleRes;
            private boolean sizeEnabled;
            private int viewType = 0;
            private boolean visible = true;
            private int size = 0;
            private String searchType;

            public Builder setTitleRes(int titleRes) {
                this.titleRes = titleRes;
                return this;
            }

            public Builder setSubtitleRes(int subtitleRes) {
                this.subtitleRes = subtitleRes;
                return this;
            }

            public Builder setSizeEnabled(boolean enabled) {
                this.sizeEnabled = enabled;
                return this;
            }

            public Builder setViewType(int viewType) {
                this.viewType = viewType;
                return this;
            }

            public Builder setSearchType(String type) {
                // Passed to SearchCompositeActivity2.launch when the title is tapped.
                this.searchType = type;
                return this;
            }

            public AdapterConfig build() {
                return new AdapterConfig(this);
            }
        }
    }
}
