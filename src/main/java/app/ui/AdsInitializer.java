package app.ui;

import android.app.Application;

import b.e.b0;
import b.e.c0.m;
import b.e.i;

public class AdsInitializer {

	public static m adManager;

	public static void init(Application app) {
		i.i_2 = false;
		b0.d.b = true;
		b0.d.d = System.currentTimeMillis();
		if (b0.a.get()) {
			b0.b(b0.d);
		} else {
			b0.b();
		}
		b.e.c0.a0.a_2.a((Application) i.k, i.c);

		b0.e.b = true;
		b0.e.d = System.currentTimeMillis();
		if (b0.a.get()) {
			b0.b(b0.e);
		} else {
			b0.b();
		}

		// adManager stays null until init has run.
		adManager = m.b(app);
	}
}
