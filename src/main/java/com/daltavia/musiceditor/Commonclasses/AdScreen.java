/*
 * Fills a three-column grid from Splashscreen's static ad lists and wires the two answer buttons.
 * Each cell is sized from AppConfig.screenWidth, shows an app name and an icon loaded by Universal
 * Image Loader, and opens that app's link when tapped. The lists are all read at the same
 * position, so adAppNames and adUrls must hold at least as many entries as adNames, which sets the
 * cell count.
 */
package com.daltavia.musiceditor.Commonclasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavia.musiceditor.R;
import com.daltavia.musiceditor.Splashscreen;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The exit screen that Back on Splashscreen opens when online: the promoted apps and the exit
 * question. Yes closes the app through Splashscreen's handler, No goes back.
 */
public class AdScreen extends Activity implements View.OnClickListener {

	View yesButton, noButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adscreen);

		RecyclerView rView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
		rView.setHasFixedSize(true);
		rView.setLayoutManager(new GridLayoutManager(this, 3));
		rView.setAdapter(new GridAdapter());

		yesButton = findViewById(R.id.yes);
		yesButton.setOnClickListener(this);
		noButton = findViewById(R.id.no);
		noButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == yesButton) {
			// Message 111 is sent only for Yes; both buttons then finish this screen.
			Splashscreen.handler.sendEmptyMessage(111);
		}
		finish();
	}

	public final class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView iconImage;
		TextView nameText;

		public GridViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			iconImage = (ImageView) itemView.findViewById(R.id.android_gridview_image_ads);
			nameText = (TextView) itemView.findViewById(R.id.appname_gridview_ads);
			CardView cardView = (CardView) itemView.findViewById(R.id.card_view_ads_item);
			// The casts need the card's parent in gridview_item_ads to be a FrameLayout and the
			// icon's parent to be a LinearLayout.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
			// Sizes follow the screen width: at 1080 px the card is 308 by 270 and the icon is 180
			// by 180, so three cards take 924 px of the row.
			lp.width = (int) (AppConfig.screenWidth / 3.5);
			lp.height = AppConfig.screenWidth / 4;
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
			lp2.width = AppConfig.screenWidth / 6;
			lp2.height = AppConfig.screenWidth / 6;
		}

		@Override
		public void onClick(View v) {
			String url = Splashscreen.adUrls.get(getAdapterPosition());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The link opens in its own document task and leaves no history entry; if that start
			// throws ActivityNotFoundException, the same link is started again as a plain view
			// intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
	}

	public final class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {

		@Override
		public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null));
		}

		@Override
		public void onBindViewHolder(GridViewHolder holder, int position) {
			holder.nameText.setText(Splashscreen.adAppNames.get(position));
			// An image that fails to load is only logged; the name is already set, so the cell
			// still shows it.
			try {
				ImageLoader.getInstance().displayImage(Splashscreen.imageBaseUrl + Splashscreen.adNames.get(position), holder.iconImage, Splashscreen.displayOptions, new SimpleImageLoadingListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return Splashscreen.adNames.size();
		}
	}
}
