/*
 * Shows a full-screen promotion for another app. onCreate reads the package name, promo id and
 * image resource from the launching intent. It loads the image twice: blurred as a backdrop and
 * sharp in front. Tapping the image opens that package's store listing and logs an analytics
 * event; the close button acts like Back.
 */
package com.jalsario.words.journey.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.Analytics;

public class CrossPromoActivity extends AppCompatActivity {

  @BindView(R.id.imageViewBackground)
  ImageView background;
  @BindView(R.id.imageView)
  ImageView imageView;

  private String promoPackage;
  private int promoId;

  @OnClick(R.id.closeBtn)
  void onCloseClick() {
    onBackPressed();
  }

  @OnClick(R.id.imageView)
  void onAdClick() {
    try {
      // Tries the market: scheme first; when no app handles it, the ActivityNotFoundException
      // branch opens the same listing as an https URL.
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + promoPackage + "&referrer=utm_source%3DWordJourney")));
    } catch (ActivityNotFoundException e1) {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + promoPackage + "&referrer=utm_source%3DWordJourney")));
    }
    // Logged after the listing opens, with item_name set to package and id joined by an
    // underscore; for example, org.sample.app with id 3 gives org.sample.app_3.
    Analytics.logEvent(Analytics.AnalyticsEvent.PromoBannerClick, Pair.create("item_name", promoPackage + "_" + promoId));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cross_promo);
    ButterKnife.bind(this);

    // promo_id defaults to -1 and the image resource to 0 when the extras are missing.
    promoId = getIntent().getIntExtra("promo_id", -1);
    promoPackage = getIntent().getStringExtra("promo_package");
    int imageResId = getIntent().getIntExtra("promo_image_res_id", 0);
    // With no image resource the activity closes immediately.
    if (imageResId != 0) {
      // BlurTransformation(5, 10) downsamples by 10 and blurs with radius 5 for the backdrop.
      Glide.with(this)
          .load(imageResId)
          .transform(new jp.wasabeef.glide.transformations.BlurTransformation(5, 10))
          .into(background);
      Glide.with(this)
          .load(imageResId)
          .into(imageView);
    } else {
      onBackPressed();
    }
  }
}
