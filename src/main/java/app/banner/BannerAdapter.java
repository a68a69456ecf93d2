/*
 * Presents three cards as a 500-page carousel by mapping each page to position % 3, and attaches
 * itself to the pager at a mid-range page so both directions can be swiped. Views removed in
 * destroyItem go to recycledViews, and instantiateItem reuses them before inflating new ones,
 * rebinding the background and text each time.
 */
package app.banner;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrotec.funnyvoice.R;

import app.util.MediaUtils;

import java.util.LinkedList;

public class BannerAdapter extends PagerAdapter {
	
	public LinkedList<ViewGroup> recycledViews = new LinkedList<>();
	public ViewPager pager;
	
	/**
	 * Starts true, so AutoScroller returns at once until something clears it.
	 */
	public boolean autoScrollPaused = true;
	public Handler handler = new Handler();
	public Runnable autoScrollRunnable;
	
	
	public BannerAdapter(ViewPager viewPager) {
		pager = viewPager;
		pager.setAdapter(this);
		// A negative margin of screen width / 8 makes neighbouring cards overlap the current one;
		// a 1080 px screen gives -135.
		pager.setPageMargin((int) (-MediaUtils.screenWidth() * 0.5f / 4));
		// Runs after setAdapter so the 500-page count is known; page 250 maps to card 250 % 3 = 1.
		pager.setCurrentItem(getVirtualCount() / 2);
		pager.setOffscreenPageLimit(5);
	}
	
	@Override
	public int getCount() {
		return getVirtualCount();
	}
	
	int getRealPosition(int position) {
		return position % 3;
	}
	
	int getVirtualCount() {
		return 500;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup convertView = recycledViews.poll();
		int realPosition = getRealPosition(position);
		
		if (convertView == null) {
			convertView = (ViewGroup) View.inflate(container.getContext(), R.layout.item_view_pager_card, null);
			convertView.setLayoutParams(new ViewPager.LayoutParams());
			int padding = (int) (MediaUtils.screenWidth() * 0.5f / 8);
			// Padding is set only on inflation, and recycled views keep it: screen width / 16 per
			// side, which is 67 px on a 1080 px screen.
			convertView.setPadding(padding, 0, padding, 0);
		}
		
		View contentView = convertView.findViewById(R.id.content_view);
		TextView textView = convertView.findViewById(R.id.textView);
		
		if (realPosition == 0) {
			contentView.setBackgroundResource(R.mipmap.payment_card_red);
			textView.setText(R.string.payment_2);
		} else if (realPosition == 1) {
			contentView.setBackgroundResource(R.mipmap.payment_card_blue);
			textView.setText(R.string.payment_3);
		} else if (realPosition == 2) {
			contentView.setBackgroundResource(R.mipmap.payment_card_yellow);
			textView.setText(R.string.payment_4);
		}
		
		container.addView(convertView);
		
		return convertView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((ViewGroup) object));
		recycledViews.add(((ViewGroup) object));
	}
}
