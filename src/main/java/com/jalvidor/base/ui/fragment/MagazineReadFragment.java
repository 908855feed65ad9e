/*
 * Shows one magazine image, given through newInstance, in a PhotoDraweeView with drag and scale
 * turned off. Both are turned on only after the load callback reports a non-null image info. Taps
 * on the view go to the delegate's onImageTap.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.view.photodraweeview.PhotoDraweeView;
import com.jalvidor.base.common.view.photodraweeview.PhotoTapListener;
import com.jalvidor.x.R;

public class MagazineReadFragment extends BaseFragment<MagazineDelegate> {

	String imageUrl ;

	 /**
	  * The URL is stored in the arguments bundle under "param1", so onCreate can read it back when
	  * Android recreates the fragment.
	  */
	 public static MagazineReadFragment newInstance(String imageUrl) {
		 MagazineReadFragment fragment = new MagazineReadFragment();
	        Bundle args = new Bundle();
	        args.putString("param1",imageUrl);
	        fragment.setArguments(args);
	        return fragment;
	    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments imageUrl stays null, and initView then loads from an empty string.
		if (getArguments() != null) {
            imageUrl = bundle.getString("param1");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View  view = inflater.inflate(R.layout.magazine_read_fg,
					container, false);
		 initView(view);
		return view ;
	}

	void initView(View v){
		final PhotoDraweeView photoView = (PhotoDraweeView) v.findViewById(R.id.mgreaditem_image);

		// Gestures stay off until the load callback below enables them, so the view cannot be
		// dragged or zoomed before an image arrives.
		photoView.setCanDrag(false);
		photoView.setCanScale(false);
		photoView.setOnViewTapListener(new PhotoTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				mDelegate.onImageTap();
			}
		});

		//图片地址
		String url = imageUrl;
		// A null or empty URL becomes "", so Uri.parse always gets a non-null string.
		url =  TextUtils.isEmpty(url) ? "" : url;
		Uri uri = Uri.parse(url);

		//加载前的载入动画Drawable
		Drawable loadingDrawable = mActivity.getResources().getDrawable(R.drawable.loading);
		com.facebook.drawee.c.b placeholder = null;
		// placeholder stays null when the loading drawable is missing, and is then handed on as
		// null.
		if (loadingDrawable != null) {
			placeholder = new com.facebook.drawee.c.b(loadingDrawable, 500);
		}
		com.facebook.drawee.d.b hierarchy = new com.facebook.drawee.d.b(mActivity.getResources());
		hierarchy.b(placeholder)
				.a(com.facebook.drawee.c.q.FIT_CENTER)
				.c(mActivity.getResources().getDrawable(R.drawable.empty_photo), com.facebook.drawee.c.q.FIT_CENTER);
		photoView.setHierarchy(hierarchy.s());

		// The controller gets two requests: one built from the URL after ImageUrlUtil.formatUrl,
		// and one from the unchanged uri. It also gets the view's current controller.
		photoView.setController(com.facebook.drawee.backends.pipeline.a_2.a()
				.a(new com.facebook.drawee.b.d<com.facebook.imagepipeline.h.f>() {
					@Override
					public void a(String id, com.facebook.imagepipeline.h.f imageInfo, Animatable anim) {
						super.a(id, imageInfo, anim);
						// Only a non-null image info turns the gestures on and passes its a() and
						// b() values to photoView.update.
						if (imageInfo != null ) {
							photoView.setCanDrag(true);
							photoView.setCanScale(true);
							photoView.update(imageInfo.a(),imageInfo.b());
						}
					}
				})
				.c(com.facebook.imagepipeline.l.a_2.a(ImageUrlUtil.formatUrl(uri.toString())))
				.b(com.facebook.imagepipeline.l.a_2.a(uri))
				.a(false)
				.a(photoView.getController())
				.b(true)
				.h());
	}
}
