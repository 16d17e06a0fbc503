/*
 * A single banner page for a carousel. Callers chain the setters on a new instance to store the
 * title, description, image, click listener, scale mode and share flag before the fragment is
 * shown. onCreateView reads those fields once while building the view, so setters called after
 * that only change the fields and not the view.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.muslimcalendar.R;
import com.squareup.picasso.Picasso;

import base.BaseFragment;

public class BannerFragment extends BaseFragment {

    private ViewGroup rootView;
    private String title;
    private String description;
    private int imageRes;
    private View.OnClickListener clickListener;
    private String imageUrl;
    /**
     * Defaults to 1, and onCreateView only acts on the value 2.
     */
    private int scaleMode = 1;
    private boolean showShare;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_banner, container, false);

        TextView tvTitle = rootView.findViewById(R.id.title);
        TextView tvDesc = rootView.findViewById(R.id.desc);
        ImageView bg = rootView.findViewById(R.id.bg);
        // Zero means no resource was given, so the layout's own image stays.
        if (imageRes != 0) {
            bg.setImageResource(imageRes);
        }
        if (showShare)
            rootView.findViewById(R.id.icon_share).setVisibility(View.VISIBLE);
        else rootView.findViewById(R.id.icon_share).setVisibility(View.GONE);

        // A remote image fills the banner alone: Picasso loads it into the same ImageView, the
        // title, description and overlay are hidden, and the image is cropped to fill. If imageRes
        // was also set, that resource shows until the download replaces it.
        if (imageUrl != null) {
            Picasso.get().load(imageUrl).into(bg);
            tvTitle.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
            rootView.findViewById(R.id.overlay).setVisibility(View.GONE);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs after the URL branch, so mode 2 swaps its CENTER_CROP for CENTER_INSIDE.
        if (scaleMode == 2) {
            rootView.findViewById(R.id.overlay).setVisibility(View.GONE);
            bg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Concatenating with "" turns a null title or description into the text "null" rather than
        // passing null to setText.
        tvTitle.setText(title + "");
        tvDesc.setText(description + "");

        if (clickListener != null) {
            rootView.setOnClickListener(clickListener);
        }

        return rootView;
    }

    /**
     * Every setter returns this so calls chain, as in new BannerFragment().setImageUrl(url).
     */
    public BannerFragment setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public BannerFragment setDescription(String description) {
        this.description = description;
        return this;
    }

    public BannerFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public BannerFragment setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BannerFragment setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public BannerFragment setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public BannerFragment setShowShare(boolean showShare) {
        this.showShare = showShare;
        return this;
    }
}
