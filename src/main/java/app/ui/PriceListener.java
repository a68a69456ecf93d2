package app.ui;

import a.b.a.q;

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
				q.v = true;
				q.u = response.b.optString("price");
				
				// q.v and q.u are set before this block; if saving under localPrice or formatting
				// fails, the error is only printed and the text is not updated.
				try {
					PreferenceManager.getDefaultSharedPreferences(priceView.getContext()).edit().putString("localPrice", q.u).apply();
					String priceText = String.format(priceFormat, q.u);
					priceView.setText(priceText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
