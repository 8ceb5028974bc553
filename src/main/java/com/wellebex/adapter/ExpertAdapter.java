/*
 * Shows each DoctorDataNew as a grid cell with a photo and a label holding the name and, when
 * present, a smaller, faded title line. getTypedView inflates the cell and stores the image and
 * text views as tags keyed by their ids. getTypedViewValue reads those tags back, fills them from
 * the item, and then raises the cell's minimum height to its own measured height.
 */
package com.wellebex.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.fragment.FlagImageView;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.util.TypedAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.BaseUtil;
import com.medutilities.ImageUtils;
import com.medutilities.PixValue;

import java.util.List;

public class ExpertAdapter extends TypedAdapter<DoctorDataNew> {

	public ExpertAdapter(List<DoctorDataNew> data) {
		super(data);
	}

	@Override
	protected int getType(int position) {
		return 0;
	}

	@Override
	protected int getTypeCount() {
		return 1;
	}

	@Override
	protected View getTypedView(int position, int type, ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item, parent, false);

		View imageView = v.findViewById(R.id.knowledge_image);
		// Child views are stored as tags keyed by their ids rather than in a holder object, so
		// getTypedViewValue fetches them with getTag(id).
		v.setTag(R.id.knowledge_image, imageView);

		// The image's layout params must be MarginLayoutParams for this cast; the 5dp bottom
		// margin is converted to pixels by PixValue.dip.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

		lp.bottomMargin = (int) PixValue.dip.valueOf(5f);

		v.setTag(R.id.knowledge_textview, v.findViewById(R.id.knowledge_textview));

		return v;
	}

	@Override
	@SuppressLint("NewApi")
	protected void getTypedViewValue(ViewGroup parent, View v, int position, int type) {

		DoctorDataNew doc = getItem(position);

        // The knowledge_image view must be a FlagImageView, or this cast fails.
        FlagImageView img = (FlagImageView) v.getTag(R.id.knowledge_image);
        TextView label = (TextView) v.getTag(R.id.knowledge_textview);

        if (doc != null) {

        	// Example: name "Li" and title "Chief" give "Li\nChief"; the spans run from index 2
        	// (the newline) to 8, so only the title line is drawn at 0.8 size in black at alpha
        	// 0x66.
        	if (!TextUtils.isEmpty(doc.getTitle())) {
	            String src = doc.getName() + '\n' + doc.getTitle();
	            SpannableString ss = new SpannableString(src);
	            int start = src.indexOf('\n');
	            int end = src.length();
	            ss.setSpan(new RelativeSizeSpan(0.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            ss.setSpan(new ForegroundColorSpan(0x66000000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            label.setText(ss);
        	} else {
        		label.setText(doc.getName());
        	}

	        img.setFlag(false);

	        ImageUtils.loadDocImage(parent.getContext(), doc.getHeadPhoto(), 5, img);

        } else {
             // A null item clears the text, the bitmap and the background, so the cell shows
             // nothing.
             label.setText(null);
             img.setImageBitmap(null);
             // setBackground needs API 16, which is why the method carries SuppressLint("NewApi").
             img.setBackground(null);
        }

		// The row's own measured height becomes its minimum, so rows keep at least their content
		// height; the previous minimum is cleared first so a recycled row can shrink.
		v.setMinimumHeight(0);
		v.setMinimumHeight(BaseUtil.measure(v)[1]);
	}

}
