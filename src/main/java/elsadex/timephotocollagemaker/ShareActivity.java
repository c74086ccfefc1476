/*
 * Shows the finished collage bitmap and lets the user send its saved file to chosen apps or go
 * home, with a Facebook native ad below. onCreate binds the views and makes this class the click
 * handler for the share and home icons. loadFbNativeAd then either requests an ad or, when
 * offline, shows banner_layout instead. onClick builds one ACTION_SEND intent with the image's
 * FileProvider URI and aims it at a package chosen by the icon tapped. The bitmap and the file
 * path are both read from static fields of CollageEditingActivity, so they must be set before this
 * screen starts.
 */
package elsadex.timephotocollagemaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cinemo.treecollagephotomaker.R;
import com.cinemo.treecollagephotomaker.SplashExit.Activity.MainsplshActivity;
import com.cinemo.treecollagephotomaker.SplashExit.Utility.Glob;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * backButton gets its own listener in onCreate; the other buttons route to onClick.
     */
    ImageView backButton, facebookButton, instagramButton, whatsappButton, shareMoreButton, shareImageView, homeButton;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private String TAG = "ShareAcitivity";
    private LinearLayout banner_layout;


    // Id Initilize
    private void bindview(){
        shareImageView = findViewById(R.id.shareimageview);
        // Reads the static bitmap; if it is null, the view shows nothing.
        shareImageView.setImageBitmap(CollageEditingActivity.finalEditedBitmapImage);
        // The home ID comes from the com.ebanx.swipebtn library's R class, and onClick matches it
        // with that same constant.
        homeButton=findViewById(com.ebanx.swipebtn.R.id.home);
        homeButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);
        // Hidden when a native ad loads and shown when the device is offline.
        banner_layout = findViewById(R.id.banner_layout);
    }

    //Genrate native ad to layout
    private void inflateAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Create native UI using the ad metadata.
        LayoutInflater inflater = LayoutInflater.from(this);
        // The earlier unregisterView detaches the ad from any views registered before. The
        // inflated layout is then added to nativeAdContainer, and each call adds one more view.
        LinearLayout adView = (LinearLayout) inflater
                .inflate(R.layout.ad_unit_native, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Add the Data Policy View
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 places the AdChoices view first in its container.
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon 		        = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle 		            = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia 		        = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext 	        = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody 			        = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel 		        = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction             = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // When the ad has no call to action, the button is made invisible rather than gone, so its
        // space stays in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button respond to clicks. The media and icon views are passed so
        // the ad can render into them.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    // Load Facebook Native Ad
    private void loadFbNativeAd() {
        // Looked up here rather than in bindview, and before the online check, because the offline
        // branch hides it as well.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        if (isOnline()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The placement ID comes from the native_fb string resource.
            nativeAd = new NativeAd(this, getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e(TAG, "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Load failures are only logged, and no other content is put in their place.
                    Log.e(TAG, "Fail" + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignore ads other than the current one
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // A loaded ad takes the place of the banner area.
                    banner_layout.setVisibility(View.GONE);
                    // Inflate Native Ad into Container
                    inflateAd(nativeAd);


                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.d(TAG, "Native ad clicked!");


                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "Native ad impression logged!");
                }
            });

            // Request an ad
            nativeAd.loadAd();
        } else {
            // When offline, no ad is requested; the banner area is shown and the native container
            // is hidden.
            banner_layout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }

    }


    //Cheack internetconnection
    public boolean isOnline() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A connection that is still being
        // set up counts as online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    //Share image to social Application
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v)
    {
        // This intent, including the file URI, is built on every click, home included. _url must
        // therefore name a file under the provider's configured paths, or getUriForFile throws
        // before the switch is reached.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The text extra reads as Glob.app_name, then " Created By : ", then Glob.app_link.
        String app_link = Glob.app_name+" Created By : "+Glob.app_link;
        share.putExtra(Intent.EXTRA_TEXT,app_link);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        ShareActivity.this,
                        "com.cinemo.treecollagephotomaker.provider",
                        new File(CollageEditingActivity._url)));
        String message="";
        switch (v.getId()) {
            case com.ebanx.swipebtn.R.id.home :
                Intent i = new Intent(ShareActivity.this, MainsplshActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the whole current task, so pressing
                // back from the splash screen does not return here. A "ToHome" flag is passed
                // along with it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("ToHome",true);
                startActivity(i);
                break;

            case R.id.iv_facebook:
                message="Facebook doesn't installed";
                try
                {
                    // setPackage limits the send to one app. If that app is not installed,
                    // startActivity throws ActivityNotFoundException, which is caught here to show
                    // the message in a toast.
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                }catch (Exception e){
                    Toast.makeText(ShareActivity.this,message,Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_instagram:
                message="Instagram doesn't installed";
                try
                {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                }catch (Exception e){
                    Toast.makeText(ShareActivity.this,message,Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_whatsapp:
                message="WhatsApp doesn't installed";
                try
                {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                }catch (Exception e){
                    Toast.makeText(ShareActivity.this,message,Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_Share_More:
                Intent shareMore = new Intent(Intent.ACTION_SEND);
                shareMore.setType("image/*");
                shareMore.putExtra(Intent.EXTRA_TEXT,Glob.app_name+" Create By : "+Glob.app_link);
                shareMore.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                ShareActivity.this,
                                "com.cinemo.treecollagephotomaker.provider",
                                new File(CollageEditingActivity._url)));
                Intent intent = Intent.createChooser(shareMore, "Share Image using");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        bindview();
        // The back icon is not bound in bindview. It calls onBackPressed, which only finishes the
        // screen, just as the system back key does.
        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The ad is loaded after bindview because both of its branches change banner_layout, which
        // bindview looks up.
        loadFbNativeAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad and its listener hold this activity, so they are released with it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

}
