/*
 * Keeps one billing client, a queue of work gated on its connection, verified purchases keyed by
 * p.f() and a sku detail cache. While the client isn't ready, enqueue binds the service through
 * connect(); otherwise queueRunner drains the queue one task per main-thread post. a() checks
 * purchase updates against the constructor's RSA key, records them, answers pendingCallback and
 * may queue follow-up tasks. Each recording moves cacheExpiry 15 minutes ahead and schedules a
 * refresh 5 minutes before it. launchPurchaseFlow chains a cached or queued sku lookup to a queued
 * LaunchFlowTask.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Base64;

import app.dialog.DialogHelper;
import com.calrotec.funnyvoice.FunnyApplication;
import com.calrotec.funnyvoice.R;
import app.task.ChainListener;
import app.task.MappingListener;
import app.task.Promise;
import app.task.TaskExecutor;

import b.a.a.a.u;
import b.a.a.a.w;
import b.a.a.a.x;
import b.a.a.a.y;
import b.a.a.a.z;

import app.util.MediaUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class BillingManager implements b.a.a.a.i {
	public static BillingManager instance;
	public final PublicKey publicKey;
	public b.a.a.a.c_2 billingClient;
	/**
	 * Lists of verified entries keyed by p.f(); a() appends to it, PurchaseQueryTask replaces its
	 * contents and isSubscribed reads it.
	 */
	public Map<String, List<b.a.a.a.h>> purchasesByType = new ConcurrentHashMap<>();
	/**
	 * Starts at 0, so querySkuDetails skips the still-null skuDetailsCache until SubsCallback
	 * fills both.
	 */
	public long lastFetchTime;
	public Map<String, b.a.a.a.j> skuDetailsCache;
	/**
	 * Read by a() and set back to null at its end, so each pending request receives at most one
	 * update.
	 */
	public Promise<List<b.a.a.a.h>> pendingCallback;
	public String pendingSkuType;
	/**
	 * Set by connect() when it starts a connection; while it is true, later connect() calls do
	 * nothing.
	 */
	public boolean querying;
	public long cacheExpiry = 0;
	public LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
	
	/**
	 * Runs one task and then calls enqueue(null, true), which either reconnects or posts this
	 * runner again. Tasks therefore run in FIFO order, one per main-thread turn, and the loop
	 * stops once poll returns null.
	 */
	public Runnable queueRunner = new Runnable() {
		@Override
		public void run() {
			Runnable r = taskQueue.poll();
			if (r != null) {
				r.run();
				enqueue(null, true);
			}
		}
	};
	/**
	 * Posted by scheduleCacheExpiry; it queues a RefreshPurchasesTask with a fresh promise.
	 */
	public Runnable expiryRunner = new Runnable() {
		@Override
		public void run() {
			
			Promise refreshPromise = new Promise<>();
			// the refresh is queued whether or not the cache is still valid
			if (System.currentTimeMillis() < cacheExpiry) {
			}
			
			enqueue(new RefreshPurchasesTask(BillingManager.this, refreshPromise), true);
		}
	};
	
	/**
	 * Parses the key before checking context, so a bad key fails first. A missing RSA provider
	 * becomes a RuntimeException; an invalid key is logged and thrown as IOException. Ends with
	 * connect(), so binding starts at construction.
	 */
	public BillingManager(Context context, String base64PublicKey) throws IOException {
		PublicKey key;
		try {
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			String msg = "Invalid key specification: " + e;
			b.a.a.b.a_2.b("IABUtil/Security", msg);
			throw new IOException(msg);
		}
		publicKey = key;
		if (context == null) {
			throw new IllegalArgumentException("Please provide a valid Context.");
		}
		this.billingClient = new b.a.a.a.d_2(null, true, 0, context, this, 0);

		this.connect();
	}

    /**
     * Code 0 with data verifies, records and processes each entry. Code 1 cancels pendingCallback.
     * Any other code fails it with that code and result.b.
     */
    public void a(b.a.a.a.g result, List<b.a.a.a.h> purchases) {
		final int responseCode = result.a;
		if (responseCode == 0) {
			if (purchases != null) {
				List<b.a.a.a.h> verifiedPurchases = new ArrayList<>(purchases.size());
				for (b.a.a.a.h p : purchases) {
					// An entry that fails the signature check goes into neither the delivered list
					// nor purchasesByType.
					if (MediaUtils.verifyPurchase(publicKey, p.b(), p.e())) {
						try {
							// If the wrapper can't be built, the entry is left out of the
							// delivered list but is still recorded below.
							verifiedPurchases.add(new VerifiedPurchase(p, null));
						} catch (Exception e) {
						}
						
						List<b.a.a.a.h> list = purchasesByType.get(p.f());
						if (list == null) {
							list = new ArrayList<>();
							purchasesByType.put(p.f(), list);
						}
						list.add(p);
						
						// Each verified entry resets the expiry to now + 900000 ms (15 minutes)
						// and reposts expiryRunner.
						cacheExpiry = System.currentTimeMillis() + 900000;
						scheduleCacheExpiry();
					}
				}
				if (verifiedPurchases.size() > 0) {
					String skuType = pendingSkuType;
					for (final b.a.a.a.h p : verifiedPurchases) {
						final Promise promise = new Promise<>();

						// If c() is 1 and g() is true, the promise resolves at once. If c() is 1
						// and g() is false, a ProcessPurchaseTask is queued. Any other c() fails
						// the promise with code 6 and still queues the task.
						if (p.c() == 1) {
							if (p.g()) {
								promise.setResult(true);
							} else {
								enqueue(new ProcessPurchaseTask(this, p, skuType, promise), true);
							}
						} else {
							promise.setException(new BillingException(6, "Purchase State is invalid"));
							enqueue(new ProcessPurchaseTask(this, p, skuType, promise), true);
						}

						promise.addListener(new ProcessPurchaseListener(this, p));
					}
					if (pendingCallback != null) {
						pendingCallback.setResult(verifiedPurchases);
					}
				} else {
					if (pendingCallback != null) {
						pendingCallback.setException(new BillingException(6, "not purchase data"));
					}
				}
			} else {
				if (pendingCallback != null) {
					pendingCallback.setException(new BillingException(6, "not purchase data"));
				}
			}
		} else if (1 == responseCode) {
			if (pendingCallback != null) {
				pendingCallback.cancelInternal();
			}
		} else {
			if (pendingCallback != null) {
				pendingCallback.setException(new BillingException(responseCode, result.b));
			}
		}

		pendingSkuType = null;
		pendingCallback = null;
    }

	/**
	 * Removes any earlier post so that one refresh is pending, then delays by cacheExpiry - now -
	 * 300000. Just after a recording this is 900000 - 300000 = 600000 ms, ten minutes.
	 */
	public final void scheduleCacheExpiry() {
		TaskExecutor.getInstance().removeFromMain(expiryRunner);
		TaskExecutor.getInstance().postToMainDelayed(expiryRunner, cacheExpiry - System.currentTimeMillis() - 300000);
	}

	/**
	 * Checked twice, the second time under the class lock; only the first successful call's
	 * context and key are used, and later arguments are ignored.
	 */
	public static BillingManager getInstance(Context context, String publicKey) throws IOException {
		if (instance != null) {
			return instance;
		}
		synchronized (BillingManager.class) {
			if (instance != null) {
				return instance;
			}
			return instance = new BillingManager(context, publicKey);
		}
	}

    /**
     * The app's instance, built with the billing key setting; its owned purchases are refreshed once it is built.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            try {
                getInstance(FunnyApplication.instance, FunnyApplication.instance.getString(R.string.billing_public_key));
            } catch (IOException e) {
                // A key that fails to parse surfaces here as an unchecked IllegalStateException.
                throw new IllegalStateException(e);
            }
            // Runs only when this call found instance null; an instance built through the
            // two-argument overload gets no refresh here.
            instance.enqueue(new RefreshPurchasesTask(instance, new Promise<>()), true);
        }
        return instance;
    }

    /**
     * True while a verified purchase of the weekly subscription is recorded.
     */
    public boolean isSubscribed() {
        // Checks for a non-empty list, because addPurchasesToMap creates the key's list even when
        // its entry fails verification.
        List<b.a.a.a.h> purchases = purchasesByType.get("voice.changer.week");
        return purchases != null && !purchases.isEmpty();
    }

    /**
     * Buys the subscription sku; the promise gets the verified purchases.
     */
    public Promise<List<VerifiedPurchase>> purchase(Activity activity, String sku) {
        // Uses type "subs" with no owned sku or token; the cast only relabels the promise's
        // element type.
        return (Promise) launchPurchaseFlow(activity, sku, "subs", null, null);
    }

    /**
     * Runs on the main thread and does nothing if the client is ready or querying is set.
     * Otherwise states 1 and 3 report through the listener, and any other state tries to bind the
     * service.
     */
    public final void connect() {
		TaskExecutor.getInstance().postToMain(new Runnable() {
			@Override
			public void run() {
				if (!billingClient.a() && !querying) {
					querying = true;
					ConnectionListener listener = new ConnectionListener(BillingManager.this);
					// bind the Play Store billing service
					b.a.a.a.d_2 client = (b.a.a.a.d_2) billingClient;
					if (client.a()) {
						b.a.a.b.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
						listener.a(u.n);
					} else {
						int clientState = client.a;
						if (clientState == 1) {
							b.a.a.b.a_2.b("BillingClient",
									"Client is already in the process of connecting to billing service.");
							listener.a(u.d);
						} else if (clientState == 3) {
							b.a.a.b.a_2.b("BillingClient",
									"Client was already closed and can't be reused. Please create another instance.");
							listener.a(u.o);
						} else {
							client.a = 1;
							w broadcastManager = client.d;
							x receiver = broadcastManager.b;
							Context receiverContext = broadcastManager.a;
							IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
							if (!receiver.b_4) {
								receiverContext.registerReceiver(receiver.c.b, filter);
								receiver.b_4 = true;
							}
							b.a.a.b.a_2.a("BillingClient", "Starting in-app billing setup.");
							client.i = client.new a_2(listener, null);
							Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
							intent.setPackage("com.android.vending");
							// Only the first matching service is used, and only if it belongs to
							// that package and has a non-null class name.
							List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
							if (services != null && !services.isEmpty()) {
								ServiceInfo serviceInfo = services.get(0).serviceInfo;
								if (serviceInfo != null) {
									String packageName = serviceInfo.packageName;
									String className = serviceInfo.name;
									if ("com.android.vending".equals(packageName) && className != null) {
										ComponentName component = new ComponentName(packageName, className);
										Intent explicitIntent = new Intent(intent);
										explicitIntent.setComponent(component);
										explicitIntent.putExtra("playBillingLibraryVersion", client.b_4);
										if (client.e.bindService(explicitIntent, client.i, Context.BIND_AUTO_CREATE)) {
											b.a.a.b.a_2.a("BillingClient", "Service was bonded successfully.");
											return;
										}
										b.a.a.b.a_2.b("BillingClient", "Connection to Billing service is blocked.");
									} else {
										b.a.a.b.a_2.b("BillingClient", "The device doesn't have valid Play Store.");
									}
								}
							}
							// Every failure path lands here: no matching service, no service info,
							// a wrong package or a refused bind resets the state to 0 and reports
							// u.c.
							client.a = 0;
							b.a.a.b.a_2.a("BillingClient", "Billing service unavailable on device.");
							listener.a(u.c);
						}
					}
				}
			}
		});
	}

    /**
     * Adds r unless it is null. With connect set and the client not ready, only connect() runs and
     * the queue waits; otherwise queueRunner is posted to drain it.
     */
    public final void enqueue(Runnable r, boolean connect) {
		if (r != null) {
			taskQueue.add(r);
		}
		if (connect && !billingClient.a()) {
			connect();
		} else {
			TaskExecutor.getInstance().postToMain(queueRunner);
		}
    }


	public Promise<b.a.a.a.j> querySkuDetails(final String sku) {
		final Promise<b.a.a.a.j> promise = new Promise<>();
		// Cache hits last 600000 ms (10 minutes): details fetched at time T are served until T +
		// 10 min. After that, or on a miss for this sku, a new query is queued.
		if ((System.currentTimeMillis() - lastFetchTime < 600000)) {
			b.a.a.a.j detail = skuDetailsCache.get(sku);
			if (detail != null) {
				promise.setResult(detail);
				return promise;
			}
		}

        enqueue(new SkuQueryTask(this, sku, promise), true);
		
		return promise;
    }

    /**
     * Wraps sku in a one-element list and reports through a SkuDetailsListener: an unready client
     * gets u.o, an empty type gets u.g_2, and a null return from client.a gives client.b().
     */
    public static void querySkus(BillingManager manager, final Promise callback, String sku, String type) {
		List<String> skuList = Collections.singletonList(sku);
		ArrayList<String> sl = new ArrayList<>(skuList);
		SkuDetailsListener listener = new SkuDetailsListener(manager, callback);
		b.a.a.a.d_2 client = (b.a.a.a.d_2) manager.billingClient;
		if (!client.a()) {
			listener.a(u.o, null);
		} else if (TextUtils.isEmpty(type)) {
			b.a.a.b.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
			listener.a(u.g_2, null);
		} else if (client.a(new y(client, type, sl, null, listener), 30000L, new z(listener)) == null) {
			listener.a(client.b(), null);
		}
	}

    /**
     * A list is created for each entry's key before verification, so a failed entry can leave an
     * empty list behind.
     */
    public static void addPurchasesToMap(BillingManager manager, String type, List<b.a.a.a.h> data, Map<String, List<b.a.a.a.h>> map) {
		for (b.a.a.a.h p : data) {
			List<b.a.a.a.h> val = map.get(p.f());
			if (val == null) {
				val = new ArrayList<>();
				map.put(p.f(), val);
			}
			if (MediaUtils.verifyPurchase(manager.publicKey, p.b(), p.e())) {
				val.add(p);
			}
	    }
	}

	/**
	 * Shows a dialog while the sku detail lookup runs, and dismissing it cancels the lookup. A
	 * found detail goes to launchBillingFlow, and a null one fails with code 4. Errors from either
	 * stage are shown as messages, using the response code when the message is empty.
	 */
	public Promise<List<b.a.a.a.h>> launchPurchaseFlow(final Activity activity, final String sku, final String skuType, final String ownedSku, final String ownedPurchaseToken) {
		final Promise<List<b.a.a.a.h>> result = new Promise<>();

		final DialogHelper dialog = new DialogHelper();
		final Promise<b.a.a.a.j> skuPromise = querySkuDetails(sku);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface p1) {
				skuPromise.cancelInternal();
			}
		});
		dialog.show();

		skuPromise.addListener(new Promise.Listener<b.a.a.a.j>() {
			@Override
			public void onComplete(Promise<b.a.a.a.j> promise) {
				// Dismissed on any outcome; lookup errors show "Query Failed: " plus the code when
				// the message is empty.
				dialog.dismiss();
				if (promise.hasException()) {
					Exception e = promise.error;
					if (e instanceof BillingException) {
						BillingException ex = (BillingException) e;
						if (TextUtils.isEmpty(ex.getMessage())) {
							MediaUtils.showMessage(new StringBuilder("Query Failed: ").append(ex.responseCode).toString());
						} else {
							MediaUtils.showMessage(ex.getMessage());
						}
					} else {
						MediaUtils.showMessage(e.getMessage());
					}
				}
			}
		});
		result.addFailureListener(new Promise.Listener<List<b.a.a.a.h>>() {
			@Override
			public void onComplete(Promise<List<b.a.a.a.h>> promise) {
				Exception e = promise.error;
				if (e instanceof BillingException) {
					BillingException ex = (BillingException) e;
					if (TextUtils.isEmpty(ex.getMessage())) {
						MediaUtils.showMessage(new StringBuilder("Google Play Error: ").append(ex.responseCode).toString());
					} else {
						MediaUtils.showMessage(ex.getMessage());
					}
				} else {
					MediaUtils.showMessage(e.getMessage());
				}
			}
		});

		Promise.Mapper mapToPurchase = new Promise.Mapper() {
			@Override
			public Object apply(Object o) {
				b.a.a.a.j detail = (b.a.a.a.j) o;
				Promise resultPromise;
				if (detail == null) {
					resultPromise = new Promise<>();
					resultPromise.setException(new BillingException(4, "Sku is not found"));
				} else {
					resultPromise = launchBillingFlow(activity, detail, skuType, ownedSku, ownedPurchaseToken);
				}
				return resultPromise;
			}
		};

		Promise purchasePromise = new Promise<>();
		// Links the lookup to purchasePromise through mapToPurchase; purchasePromise in turn feeds
		// result through the identity mapper below.
		skuPromise.addListener(new ChainListener(skuPromise, result, mapToPurchase, purchasePromise));

		Promise.Mapper mapPurchaseToList = new Promise.Mapper() {
			@Override
			public Object apply(Object purchases) {
				return (List) purchases;
			}
		};
		purchasePromise.addListener(new MappingListener(purchasePromise, result, mapPurchaseToList));

		return result;
    }

	private Promise launchBillingFlow(Activity activity, b.a.a.a.j skuDetail, String skuType, String oldSku, String token) {
		Promise result = new Promise<>();
		enqueue(new LaunchFlowTask(this, skuDetail, oldSku, token, activity, result, skuType), true);
		return result;
	}
}
