package app.ui;

import app.util.AppUtils;

import android.preference.PreferenceManager;
import android.widget.TextView;

import app.task.Promise;

import b.a.a.a.j;

public final class PriceListener implements Promise.Listener<j> {

	public final TextView priceView;
	public final String priceFormat;
	
	public PriceListener(TextView priceView, String priceFormat) {
		this.priceView = priceView;
		this.priceFormat = priceFormat;
	}

	@Override
	public void onComplete(Promise<j> promise) {
		// Failed or cancelled promises and null responses leave the view unchanged.
		if (promise.isSuccessful()) {
			j response = promise.value;
			if (response != null) {
				AppUtils.weeklyPriceKnown = true;
				AppUtils.weeklyPrice = response.b.optString("price");
				
				// The price fields are set before this block; if saving under localPrice or formatting fails,
				// the error is only printed and the text is not updated.
				try {
					PreferenceManager.getDefaultSharedPreferences(priceView.getContext()).edit().putString("localPrice", AppUtils.weeklyPrice).apply();
					String priceText = String.format(priceFormat, AppUtils.weeklyPrice);
					priceView.setText(priceText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
