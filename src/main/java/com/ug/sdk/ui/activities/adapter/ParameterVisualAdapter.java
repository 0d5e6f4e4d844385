/*
 * Shows a list of ParameterItem rows in a RecyclerView, picking each row's layout from the item's
 * type value. The types are header, second header, boolean switch and JSON, and any other value
 * falls back to a title-and-value text row. Layouts, view IDs and drawables are looked up by
 * resource name through ResourceUtils. Boolean rows whose item allows switching flip on the
 * listener's OnDoubleClick callback: the new state is written to the "is_switch_kr" boolean in the
 * application store and back into the item, so later rebinds show it.
 */
package com.ug.sdk.ui.activities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.OnDoubleClickListener;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.ui.beans.ParameterItem;

import java.util.List;

public class ParameterVisualAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy, and positions index straight into it.
     */
    public List<ParameterItem> items;
    private Context context;

    /**
     * No constant uses the value 2, so items with type 2, or any other unlisted value, render as
     * text rows.
     */
    private static final int TYPE_HEADER = 0, TYPE_BOOLEAN = 1, TYPE_JSON = 3, TYPE_SECOND_HEADER = 4;

    public ParameterVisualAdapter(Context context, List<ParameterItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView passes this value back to onCreateViewHolder, so the item's type alone
        // decides which holder class a row gets.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_layout_item_parameter_header"), parent, false);
                return new HeaderViewHolder(headerView);
            case TYPE_SECOND_HEADER:
                View secondHeaderView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_layout_item_parameter_second_header"), parent, false);
                return new SecondHeaderViewHolder(secondHeaderView);
            case TYPE_BOOLEAN:
                View booleanView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_layout_item_parameter_boolean"), parent, false);
                return new BooleanViewHolder(booleanView);
            case TYPE_JSON:
                View jsonView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_layout_item_parameter_json"), parent, false);
                return new JsonViewHolder(jsonView);
            // The fallback case must match the default case in onBindViewHolder, which casts to
            // TextViewHolder.
            default:
                View textView = inflater.inflate(ResourceUtils.getResourceID(context, "R.layout.ug_layout_item_parameter_text"), parent, false);
                return new TextViewHolder(textView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ParameterItem item = items.get(position);
        // Switching on the holder's own view type means each cast matches the holder class built
        // for that type in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.bind(item);
                break;
            case TYPE_SECOND_HEADER:
                SecondHeaderViewHolder secondHeaderViewHolder = (SecondHeaderViewHolder) holder;
                secondHeaderViewHolder.bind(item);
                break;
            case TYPE_JSON:
                JsonViewHolder jsonViewHolder = (JsonViewHolder) holder;
                jsonViewHolder.bind(item);
                break;
            case TYPE_BOOLEAN:
                BooleanViewHolder booleanViewHolder = (BooleanViewHolder) holder;
                booleanViewHolder.bind(item);
                break;
            default:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.bind(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 定义不同类型的ViewHolder
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_header_title"));
        }

        void bind(ParameterItem item) {
            titleText.setText(item.getTitle());
            titleText.setTextSize(20);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            // Only top-level headers get the background drawable; second headers keep the layout's
            // own.
            itemView.setBackground(ResourceUtils.getDrawable(itemView.getContext(), "R.drawable.ug_corner_yellow_button_pressed"));
        }
    }

    static class SecondHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        SecondHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_second_header_title"));
        }

        void bind(ParameterItem item) {
            titleText.setText(item.getTitle());
            titleText.setTextSize(15.0f);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    static class BooleanViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView switchView;

        BooleanViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_title"));
            switchView = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_switch"));
        }

        void bind(ParameterItem item) {
            final ParameterItem listItem = item;
            titleText.setText(item.getTitle());
            titleText.setTextSize(12.0f);
            // Only the exact string "true" counts as on, so null, "TRUE" or "1" all show the off
            // drawable.
            boolean on = "true".equals(item.getValue());
            switchView.setBackground(ResourceUtils.getDrawable(itemView.getContext(), on ? "R.drawable.ug_switch_on" : "R.drawable.ug_switch_off"));
            // The switch is drawn purely by its background drawable, so any text is cleared.
            switchView.setText("");

            // Items that cannot be switched still show their state but take no clicks.
            if (item.getCanSwitch()) {
                switchView.setOnClickListener(new OnDoubleClickListener() {
                    @Override
                    public void OnDoubleClick(View v) {
                        // Reads the item's current value instead of the captured state, so
                        // repeated toggles keep alternating: value "true" gives on = false, which
                        // stores false, sets the value to "false" and shows the off drawable.
                        boolean on = !"true".equals(listItem.getValue());
                        // Uses the application context, so the setting is stored independently of
                        // this screen's lifetime.
                        StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "is_switch_kr", on);
                        LLog.d("UGSDK", "SWITCH_TO_KOREAN: " + on);
                        // Writing the new state back into the item keeps it when the row scrolls
                        // away and is rebound.
                        listItem.setValue(String.valueOf(on));
                        switchView.setBackground(ResourceUtils.getDrawable(itemView.getContext(), on ? "R.drawable.ug_switch_on" : "R.drawable.ug_switch_off"));
                    }
                });
            } else {
                // A recycled row may still hold a switchable item's listener.
                switchView.setOnClickListener(null);
            }
        }
    }

    static class JsonViewHolder extends RecyclerView.ViewHolder {
        TextView jsonText;

        JsonViewHolder(@NonNull View itemView) {
            super(itemView);
            jsonText = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_json"));
        }

        void bind(ParameterItem item) {
            // The value is shown unchanged in a small monospace font, with no parsing or
            // reformatting of the JSON.
            jsonText.setText(item.getValue());
            jsonText.setTextSize(10.0f);
            jsonText.setTypeface(Typeface.MONOSPACE);
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView valueText;

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_title"));
            valueText = itemView.findViewById(ResourceUtils.getResourceID(itemView.getContext(), "R.id.tv_value"));
        }

        /**
         * Shows the title in bold at 12 and the value at 10, with both taken as they are from the
         * item.
         */
        void bind(ParameterItem item) {
            titleText.setText(item.getTitle());
            titleText.setTextSize(12.0f);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            valueText.setText(item.getValue());
            valueText.setTextSize(10.0f);
        }
    }
}
