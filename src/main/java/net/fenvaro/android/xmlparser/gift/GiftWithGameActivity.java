/*
 * Lists promoted apps in a RecyclerView and opens each tapped app in the store. onCreate uses the
 * list that PromotionSDK already holds or, when it holds none, starts a load task with this
 * activity as listener. onAppInfoLoaded stores the result in PromotionSDK and shows it unless the
 * activity was destroyed meanwhile. Both paths end in showApps, which builds a new adapter each
 * time.
 */
package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.promotionsdk.R;

/**
 * "More apps": every app of the promotion list, each opening its store page.
 */
public class GiftWithGameActivity extends AppCompatActivity implements LoadAppInfoListener {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_with_game);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.popular_apps);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.rv_gift_game);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<GiftEntity> list = PromotionSDK.GetAppInfoList();
        if (list == null) {
            PromotionSDK.startAppInfoLoadTask(this, this);
        } else {
            showApps(list);
        }
    }

    @Override
    public boolean onAppInfoLoaded(ArrayList<GiftEntity> list) {
        PromotionSDK.InitAppInfoList(list);
        // The list is read back from PromotionSDK after storing it, and the views are skipped once
        // the activity is destroyed, since the load can finish after the user has left.
        if (!isDestroyed()) showApps(PromotionSDK.GetAppInfoList());
        return true;
    }

    private void showApps(ArrayList<GiftEntity> list) {
        // Integer.MAX_VALUE and true mean no cap on the count and installed apps are kept too.
        GiftRateAdapter adapter = new GiftRateAdapter(this, list, R.layout.item_gift_game, Integer.MAX_VALUE, true);
        adapter.setOnGiftRateItemOnClickListener(entity -> {
            // Sets PromotionSDK's ads-showed flag before leaving for the store page.
            PromotionSDK.setAdsShowedLastTime(true);
            // The referrer is appended to the package name and tags the store visit with source
            // more_apps and medium click_download.
            PromotionSDK.intentToMarket(this, entity.getPackageName(),
                    "&referrer=utm_source%3Dmore_apps%26utm_medium%3Dclick_download");
        });
        recyclerView.setAdapter(adapter);
    }
}
