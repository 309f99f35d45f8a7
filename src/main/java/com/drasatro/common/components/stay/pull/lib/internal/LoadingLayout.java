/*
 * Draws the pull-to-refresh header or footer: a label, an arrow image and a progress bar, all
 * found in one inflated layout. showReleaseLabel turns the arrow half a circle, and showPullLabel
 * turns it back. showRefreshing swaps the arrow for the progress bar, and reset swaps it back.
 * Labels come from the five-argument constructor or the three setters, and the other constructors
 * leave them null until a setter runs. Every constructor inflates the same layout into this frame
 * and builds both animations the same way.
 */
package com.drasatro.common.components.stay.pull.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatro.common.components.stay.pull.lib.PullToRefreshBase;

import app.res.ResourceIds;

@SuppressWarnings("ResourceType")
public class LoadingLayout extends FrameLayout {

	/**
	 * 150 ms for each half turn, shared by both rotations.
	 */
	static final int ANIMATION_DURATION_MS = 150;
	private final ImageView arrowImageView;
	private final ProgressBar progressBar;
	private final TextView labelView;

	/**
	 * Built once per instance and reused on every state change.
	 */
	private final Animation rotateUpAnimation;
	private final Animation rotateDownAnimation;

	/**
	 * Each show method reads its label at call time, so a setter changes only what the next show
	 * or reset call displays.
	 */
	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	public LoadingLayout(Context context) {
		super(context);
		// Inflating with this as root attaches the layout's views to the frame, so the lookups
		// below search inside it.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.Id.loading_layout, this);
		labelView = (TextView) header.findViewById(ResourceIds.Drawable2.loading_text);
		arrowImageView = (ImageView) header.findViewById(ResourceIds.Drawable2.loading_arrow);
		progressBar = (ProgressBar) header.findViewById(ResourceIds.Drawable2.loading_progress);

		final LinearInterpolator interpolator = new LinearInterpolator();
		// Pivot type Animation.RELATIVE_TO_SELF with 0.5F, 0.5F turns the arrow about its own
		// centre. Up goes from 0 to -180 degrees, and down goes back.
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(ANIMATION_DURATION_MS);
		// setFillAfter holds the arrow at -180 degrees after the turn ends instead of letting it
		// spring back to 0.
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateDownAnimation.setFillAfter(true);
	}

	public void showPullLabel() {
		labelView.setText(pullLabel);
		// Clearing first stops any running turn before the new one starts from its own starting
		// angle.
		arrowImageView.clearAnimation();
		arrowImageView.startAnimation(rotateDownAnimation);
	}

	public void showRefreshing() {
		labelView.setText(refreshingLabel);

		arrowImageView.clearAnimation();
		// INVISIBLE keeps the arrow's space in the layout while the progress bar shows.
		arrowImageView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void showReleaseLabel() {
		labelView.setText(releaseLabel);
		arrowImageView.clearAnimation();
		arrowImageView.startAnimation(rotateUpAnimation);
	}

	/**
	 * Starts no arrow animation; showRefreshing already cleared it, so the arrow comes back
	 * unrotated beside the pull label.
	 */
	public void reset() {
		labelView.setText(pullLabel);
		arrowImageView.setVisibility(View.VISIBLE);
		// GONE removes the progress bar from layout, unlike the INVISIBLE arrow during refreshing.
		progressBar.setVisibility(View.GONE);
	}
	
	// MODE_PULL_UP_TO_REFRESH uses the upward arrow, every other mode the downward one
	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.Id.loading_layout, this);
		labelView = (TextView) header.findViewById(ResourceIds.Drawable2.loading_text);
		arrowImageView = (ImageView) header.findViewById(ResourceIds.Drawable2.loading_arrow);
		progressBar = (ProgressBar) header.findViewById(ResourceIds.Drawable2.loading_progress);

		final LinearInterpolator interpolator = new LinearInterpolator();
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateDownAnimation.setFillAfter(true);



		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		switch(mode) {
			case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
				arrowImageView.setImageResource(ResourceIds.Dimen.pull_arrow_up);
				break;
			default:
				arrowImageView.setImageResource(ResourceIds.Dimen.pull_arrow_down);
				break;
		}
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		// Like the one-argument constructor, this sets no labels and no arrow image, so until the
		// setters run the show methods pass null to setText.
		super(context, attrs);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.Id.loading_layout, this);
		labelView = (TextView) header.findViewById(ResourceIds.Drawable2.loading_text);
		arrowImageView = (ImageView) header.findViewById(ResourceIds.Drawable2.loading_arrow);
		progressBar = (ProgressBar) header.findViewById(ResourceIds.Drawable2.loading_progress);

		final LinearInterpolator interpolator = new LinearInterpolator();
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * Text already on screen stays until the next showPullLabel or reset.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.Id.loading_layout, this);
		labelView = (TextView) header.findViewById(ResourceIds.Drawable2.loading_text);
		arrowImageView = (ImageView) header.findViewById(ResourceIds.Drawable2.loading_arrow);
		progressBar = (ProgressBar) header.findViewById(ResourceIds.Drawable2.loading_progress);

		final LinearInterpolator interpolator = new LinearInterpolator();
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(ANIMATION_DURATION_MS);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * Recolours only the label, not the arrow or progress bar.
	 */
	public void setTextColor(int color) {
		labelView.setTextColor(color);
	}
}
