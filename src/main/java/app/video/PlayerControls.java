/*
 * Fills the partner panel around the video and switches the layout between portrait and landscape.
 * bindViews must run first: it looks up every view from the activity, reads partner info from
 * ServerConfig, applies the current orientation and then fills the texts, banner and social links.
 * After that, handleConfiguration switches the top and bottom sections on or off and changes the
 * player's aspect ratio.
 */
package app.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.config.ServerConfig;
import app.site.SiteProfile;
import app.util.WebUtils;

import com.bumptech.glide.Glide;

class PlayerControls {

    private ConstraintLayout constraintLayout;
    private View ratioLayoutChild;
    private ImageView topBanner;
    private View sectionTop;
    private View sectionPlayer;
    private View sectionBottom;
    private View facebookButton;
    private View whatsappButton;
    private View instagramButton;
    private View twitterButton;
    private View youtubeButton;
    private TextView line1View;
    private TextView line2View;
    private TextView phoneText;
    private TextView mobileText;
    private TextView emailText;
    private TextView websiteText;
    private View phoneHolder;
    private View mobileHolder;
    private View emailHolder;
    private View websiteHolder;
    private Context context;

    /**
     * Set only by bindViews, from the server config cached at that moment.
     */
    private SiteProfile partnerInfo;
    /**
     * True after a landscape configuration and false after portrait. Any other orientation value
     * leaves it unchanged.
     */
    private boolean landscape;
    private Activity activity;

    public PlayerControls(Activity context) {
        this.context = context;
        this.activity = context;
    }

    /**
     * Setting any click listener makes the view clickable, so it consumes ACTION_DOWN and keeps
     * receiving the rest of the gesture that the touch listener acts on.
     */
    private View.OnClickListener emptyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
    }

    /**
     * Passes only ACTION_UP to the wrapped listener, so an action runs once per tap rather than
     * also on down and move. Other events return false and fall through to the view's own
     * handling.
     */
    private View.OnTouchListener wrapTouchListener(final View.OnTouchListener listener) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                if (ev == null || ev.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                return listener.onTouch(v, ev);
            }
        };
    }

    /**
     * Shows or hides the button and opens url with a VIEW intent on tap. If no app can handle the
     * link, ActivityNotFoundException is caught and the tap does nothing. The listener returns
     * false so the touch still reaches the click handling.
     */
    private void bindLink(View view, boolean visible, final String url) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(emptyClickListener());
        view.setOnTouchListener(wrapTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return false;
            }
        }));
    }

    /**
     * Each text is set even when its holder is hidden, with HTML stripped by WebUtils. The banner
     * is loaded only when present, and the splash drawable shows until Glide finishes.
     */
    private void populate() {
        if (partnerInfo == null) {
            return;
        }

        if (partnerInfo.hasTopBanner()) {
            Glide.with(context).load(partnerInfo.getTopBanner()).placeholder(R.drawable.splash).into(topBanner);
        }

        line1View.setVisibility(partnerInfo.hasLine1() ? View.VISIBLE : View.GONE);
        line1View.setText(WebUtils.stripHtml(partnerInfo.getLine1()));

        line2View.setVisibility(partnerInfo.hasLine2() ? View.VISIBLE : View.GONE);
        line2View.setText(WebUtils.stripHtml(partnerInfo.getLine2()));

        phoneHolder.setVisibility(partnerInfo.hasLandline() ? View.VISIBLE : View.GONE);
        phoneText.setText(WebUtils.stripHtml(partnerInfo.getLandline()));

        mobileHolder.setVisibility(partnerInfo.hasMobile() ? View.VISIBLE : View.GONE);
        mobileText.setText(WebUtils.stripHtml(partnerInfo.getMobile()));

        emailHolder.setVisibility(partnerInfo.hasEmail() ? View.VISIBLE : View.GONE);
        emailText.setText(WebUtils.stripHtml(partnerInfo.getEmail()));

        websiteHolder.setVisibility(partnerInfo.hasWebsite() ? View.VISIBLE : View.GONE);
        websiteText.setText(WebUtils.stripHtml(partnerInfo.getWebsite()));

        bindShareLinks();
    }

    private void bindShareLinks() {
        if (partnerInfo == null) {
            return;
        }

        bindLink(facebookButton, partnerInfo.hasFacebook(), partnerInfo.getFacebook());
        bindLink(instagramButton, partnerInfo.hasInstagram(), partnerInfo.getInstagram());
        bindLink(whatsappButton, partnerInfo.hasWhatsApp(), partnerInfo.getWhatsApp());
        bindLink(twitterButton, partnerInfo.hasTwitter(), partnerInfo.getTwitter());
        bindLink(youtubeButton, partnerInfo.hasYoutube(), partnerInfo.getYoutube());
    }

    /**
     * Does nothing until bindViews has found the views, which covers a handleConfiguration call
     * made earlier.
     */
    private void applyOrientationLayout() {

        if (sectionPlayer == null) {
            return;
        }

        sectionTop.setVisibility(landscape ? View.GONE : View.VISIBLE);
        sectionBottom.setVisibility(landscape ? View.GONE : View.VISIBLE);

        ConstraintSet applyConstraintSet = new ConstraintSet();
        applyConstraintSet.clone(constraintLayout);

        // In ConstraintLayout ratio syntax, "W,16:9" derives width from height for the landscape
        // player, and "H,4:3" derives height from width in portrait. For example, a portrait
        // player 1080 px wide gets a height of 1080 × 3 / 4 = 810 px.
        applyConstraintSet.setDimensionRatio(ratioLayoutChild.getId(), landscape ? "W,16:9" : "H,4:3");
        applyConstraintSet.applyTo(constraintLayout);
    }

    public void handleConfiguration(Configuration configuration) {

        // Other orientation values, such as undefined, return without changing the layout.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        } else {
            return;
        }
        applyOrientationLayout();
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void bindViews() {

        sectionTop = activity.findViewById(R.id.section_top);
        sectionPlayer = activity.findViewById(R.id.section_player);
        sectionBottom = activity.findViewById(R.id.section_bottom);

        constraintLayout = activity.findViewById(R.id.constraint_layout_player);
        ratioLayoutChild = activity.findViewById(R.id.ratio_constraint_layout_child);


        topBanner = sectionTop.findViewById(R.id.top_banner);

        facebookButton = sectionBottom.findViewById(R.id.share_facebook);
        whatsappButton = sectionBottom.findViewById(R.id.share_whatsapp);
        instagramButton = sectionBottom.findViewById(R.id.share_instagram);
        twitterButton = sectionBottom.findViewById(R.id.share_twitter);
        youtubeButton = sectionBottom.findViewById(R.id.share_youtube);

        line1View = sectionBottom.findViewById(R.id.line1);
        line2View = sectionBottom.findViewById(R.id.line2);

        phoneHolder = sectionBottom.findViewById(R.id.phone_hld);
        phoneText = sectionBottom.findViewById(R.id.phone);

        mobileHolder = sectionBottom.findViewById(R.id.mobile_hld);
        mobileText = sectionBottom.findViewById(R.id.mobile);

        emailHolder = sectionBottom.findViewById(R.id.email_hld);
        emailText = sectionBottom.findViewById(R.id.email);

        websiteHolder = sectionBottom.findViewById(R.id.website_hld);
        websiteText = sectionBottom.findViewById(R.id.website);

        // Partner info is read before populate, and orientation is applied only after every view
        // is found, because applyOrientationLayout needs the sections and the constraint layout.
        partnerInfo = ServerConfig.getPartnerInfo();
        handleConfiguration(activity.getResources().getConfiguration());

        populate();
    }
}
