/*
 * Shows a filtered list of promoted apps in a RecyclerView and reports taps on an item. The
 * constructor copies and filters the given list once. Each bind fills title and description
 * through the translation maps built in the constructor, sets a placeholder icon and asks the
 * image loader for the real one, which may come back at once or later through a callback. The
 * package name stored as the icon view's tag ties a late icon to the app it was asked for.
 */
package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenvaro.android.xmlparser.AsyncGiftImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.utils.AppUtils;
import net.fenvaro.promotionsdk.R;

/**
 * Lists promoted apps, each with its icon (iv_gift_icon), title (tv_gift_title) and, where the item
 * layout has one, description (tv_description).
 */
public class GiftRateAdapter extends RecyclerView.Adapter<GiftRateAdapter.ViewHolder> {

    public interface OnGiftRateItemOnClickListener {
        void onItemClick(GiftEntity entity);
    }

    /**
     * Filtered copy of the constructor's list; it never changes afterwards, so getItemCount stays
     * fixed.
     */
    private final List<GiftEntity> entities = new ArrayList<>();
    private final int itemLayoutRes;
    private final Map<String, String> titleMap;
    private final Map<String, String> descMap;
    /**
     * One loader per adapter, shared by every binding.
     */
    private final AsyncGiftImageLoader imageLoader = new AsyncGiftImageLoader();
    /**
     * Set after construction and read at tap time, so a listener set later still applies; taps do
     * nothing while it is null.
     */
    private OnGiftRateItemOnClickListener listener;

    /**
     * Shows at most maxCount apps of the list; apps already on the device only with showInstalled.
     */
    public GiftRateAdapter(Context context, List list, int itemLayoutRes, int maxCount, boolean showInstalled) {
        this.itemLayoutRes = itemLayoutRes;
        this.titleMap = GiftConfig.getGiftTitleMap(context);
        this.descMap = GiftConfig.getGiftDescMap(context);
        // A null list leaves the adapter empty but still usable.
        if (list == null) return;
        for (Object item : list) {
            // The check runs before each item, so maxCount counts kept apps, not inspected ones:
            // with maxCount 3 and the first two apps installed and hidden, the fifth app can still
            // be shown. A maxCount of 0 or below keeps nothing.
            if (entities.size() >= maxCount) break;
            // Every element must be a GiftEntity, or the cast throws ClassCastException.
            GiftEntity entity = (GiftEntity) item;
            if (showInstalled || !AppUtils.isAppInstalled(context, entity.getPackageName())) entities.add(entity);
        }
    }

    public void setOnGiftRateItemOnClickListener(OnGiftRateItemOnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GiftEntity entity = entities.get(position);
        // The title serves both as the lookup key and as the fallback text.
        GiftConfig.setI18nGiftTitle(holder.titleTextView, titleMap, entity.getTitle(), entity.getTitle());
        if (holder.descTextView != null) {
            GiftConfig.setI18nGiftDesc(holder.descTextView, descMap, entity.getAppInfoKey(), entity.getApp_info());
        }
        // Placeholder and tag are reset on every bind, so a recycled holder drops the previous
        // app's icon and its tag names the app it now shows.
        holder.iconImageView.setImageResource(R.drawable.gift_default_icon);
        holder.iconImageView.setTag(entity.getPackageName());
        Bitmap bitmap = imageLoader.loadImage(PromotionSDK.DOWNLOAD_ICON_PATH, entity, (path, loaded) -> {
            // The holder may show another app by the time the icon arrives.
            if (loaded != null && entity.getPackageName().equals(holder.iconImageView.getTag())) {
                holder.iconImageView.setImageBitmap(loaded);
            }
        });
        // An icon returned directly is shown at once, without waiting for the callback.
        if (bitmap != null) holder.iconImageView.setImageBitmap(bitmap);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(entity);
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconImageView;
        final TextView titleTextView;
        final TextView descTextView;

        ViewHolder(View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.iv_gift_icon);
            titleTextView = itemView.findViewById(R.id.tv_gift_title);
            // tv_description may be missing from the item layout, which leaves this field null;
            // onBindViewHolder checks for that.
            descTextView = itemView.findViewById(R.id.tv_description);
        }
    }
}
