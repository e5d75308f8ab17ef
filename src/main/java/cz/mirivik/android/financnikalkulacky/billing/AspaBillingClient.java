/*
 * Wraps the Play Billing client as one shared instance that connects once, tracks whether the
 * connection is up and answers queries only while it is. initialize must succeed first, or the
 * query methods return false without calling back; launchBilling uses the client built by
 * initialize. Purchase updates go first to the registered listener. Then, if the remove-ads SKU id
 * is set and that item shows as purchased, the paid flag is stored in preferences and the purchase
 * is acknowledged. getSkuState runs a similar check on demand and reports one of four states.
 */
package cz.mirivik.android.financnikalkulacky.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.activity.BaseActivity;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.util.List;

public class AspaBillingClient implements PurchasesUpdatedListener {
	/**
	 * Set only by the setup and disconnect callbacks; the three query methods check it before
	 * calling the client.
	 */
	private boolean isConnected = false;

	private static AspaBillingClient sInstance = null;
	private BillingClient billingClient;
	private PurchaseUpdateListener _purchaseListener;
	/**
	 * Lock shared by setPurchaseListener and onPurchasesUpdated around _purchaseListener.
	 */
	private Object _purchaseListenerSync = new Object();

	/**
	 * While null, onPurchasesUpdated skips the remove-ads handling entirely.
	 */
	private String _removeAdsSkuId = null;

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static AspaBillingClient getInstance() {
		if (sInstance == null) {
			sInstance = new AspaBillingClient();
		}
		return sInstance;
	}


	private AspaBillingClient(){

	}

	public boolean isBillingConnected() {
		return isConnected;
	}

	public void setRemoveAdsSkuId(String removeAdsSkuId){
		_removeAdsSkuId = removeAdsSkuId;
	}

	public interface BillingConnectionListener {
		void connectedOk();

		void connectionError(int responseCode, String responseDescription);
	}

	public interface SkuStateListener {
		void skuStateResult(SkuState skuState);
	}

	public void initialize(final BaseActivity activity, final BillingConnectionListener listener) {
		// Already connected: reports success at once without building a new client.
		if (isConnected) {
			listener.connectedOk();
		} else {
			// Registers this object for purchase updates and enables pending purchases, so a
			// PENDING state can reach getSkuState.
			billingClient = BillingClient.newBuilder(activity).setListener(this)
					.enablePendingPurchases().build();
			final BillingConnectionListener connListener = listener;
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					// On failure the response code goes to the listener together with a localized
					// message chosen by getResultTextInfo.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						AspaBillingClient.this.isConnected = true;
						connListener.connectedOk();
					} else {
						AspaBillingClient.this.isConnected = false;
						connListener.connectionError(billingResult.getResponseCode(),
								App.getLocalizedString(getResultTextInfo(billingResult)));
					}

				}
				@Override
				public void onBillingServiceDisconnected() {
					// Only clears the flag; calling initialize again builds a new client and
					// reconnects, because the flag is false.
					AspaBillingClient.this.isConnected = false;
				}
			});
		}

	}

	public void setPurchaseListener(PurchaseUpdateListener purchaseListener) {
		synchronized (_purchaseListenerSync) {
			this._purchaseListener = purchaseListener;
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// The listener runs while the lock is held, so a concurrent setPurchaseListener waits
		// until it returns.
		synchronized (_purchaseListenerSync) {
			if (_purchaseListener != null) {
				_purchaseListener.purchaseUpdated(billingResult, purchases);
			}
		}

		// When purchases is null only the listener above is told; the paid flag is left alone.
		if(_removeAdsSkuId != null && purchases != null) {
			Purchase removeAdsPurchase = findPurchaseFor(purchases, _removeAdsSkuId);
			if (removeAdsPurchase != null) {
				int removeAdsSkuState = removeAdsPurchase.getPurchaseState();
				// Only a PURCHASED state marks the app paid; a pending purchase changes nothing
				// here.
				if (removeAdsSkuState == Purchase.PurchaseState.PURCHASED) {
					PreferenceTool.getInstance().setPaid(true);
					acknowledgePurchase(removeAdsPurchase);
				}
			}
		}
	}

	/**
	 * Returns the first purchase that lists sku among its SKUs, or null; null SKU entries are
	 * skipped.
	 */
	public static Purchase findPurchaseFor(List<Purchase> purchases, String sku) {
		for (Purchase p : purchases) {
			for (String purchaseSku : p.getSkus()) {
				if (purchaseSku != null && purchaseSku.equals(sku)) {
					return p;
				}
			}
		}
		return null;
	}

	public interface PurchaseUpdateListener {
		void purchaseUpdated(BillingResult billingResult, List<Purchase> purchases);
	}

	public void acknowledgePurchase(Purchase purchase) {
		// Only purchased, not yet acknowledged purchases are sent; the callback takes no further
		// action on the result.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			Log.d("Now", "Should be acknowledge");
			if(!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams acknowledgePurchaseParams =
						AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						billingResult.getResponseCode();
					}
				});		}
		}

	}

	/**
	 * Returns the code for starting the flow; the purchase outcome arrives later through
	 * onPurchasesUpdated.
	 */
	public int launchBilling(Activity activity, SkuDetails skuDetails) {
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuDetails)
				.build();
		BillingResult br = billingClient.launchBillingFlow(activity, billingFlowParams);
		return br.getResponseCode();
	}

	/**
	 * Returns false and never calls the listener when not connected; true only means the async
	 * query was started.
	 */
	public boolean queryInAppInventory(List<String> skuList, final SkuDetailsResponseListener listener) {
		if (isConnected) {
			final SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
			// Only in-app products are requested, not subscriptions.
			skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), listener);

			return true;
		}
		return false;
	}

	public boolean queryInAppPurchases(final PurchasesResponseListener listener){
		if(isConnected){
			billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,listener);
			return true;
		}
		return false;
	}

	/**
	 * Maps the purchase for skuId to a SkuState. No purchase gives Avaliable, PURCHASED gives
	 * Purchased plus acknowledgement, PENDING gives PurchasePending, and any other state or a
	 * failed query gives Unknown.
	 */
	public boolean getSkuState(final String skuId, final SkuStateListener listener){
		if(isConnected){
			queryInAppPurchases(new PurchasesResponseListener() {
				@Override
				public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
					if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
						Purchase removeAdsPurchase = findPurchaseFor(list, skuId);
						if(removeAdsPurchase ==  null){
							listener.skuStateResult(SkuState.Avaliable);
						}
						else{
							int removeAdsSkuState = removeAdsPurchase.getPurchaseState();
							if(removeAdsSkuState == Purchase.PurchaseState.PURCHASED){
									listener.skuStateResult(SkuState.Purchased);
									// Unlike onPurchasesUpdated, this path acknowledges without
									// setting the paid preference.
									acknowledgePurchase(removeAdsPurchase);
							}
							else if(removeAdsSkuState == Purchase.PurchaseState.PENDING){
								listener.skuStateResult(SkuState.PurchasePending);
							}
							else {
								listener.skuStateResult(SkuState.Unknown);
							}
						}
					}
					else{
						listener.skuStateResult(SkuState.Unknown);
					}

				}
			});

			return true;
		}
		return false;
	}

	/**
	 * Maps a billing response code to a string resource id; any code without a case keeps
	 * unknown_error.
	 */
	public static int getResultTextInfo(BillingResult billingResult) {
		int result = R.string.unknown_error;
		switch (billingResult.getResponseCode()) {
			case BillingClient.BillingResponseCode.OK:
				result = R.string.dialog_OK;
				break;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				result = R.string.user_canceled;
				break;
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
				result = R.string.service_unavailable;
				break;
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
				result = R.string.billing_unavaliable;
				break;
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
				result = R.string.item_unavailable;
				break;
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
				result = R.string.developer_error;
				break;
			case BillingClient.BillingResponseCode.ERROR:
				// The generic ERROR code uses the decline message.
				result = R.string.decline_error;
				break;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				result = R.string.item_already_owned;
				break;
			case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
				result = R.string.item_not_owned;
				break;
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
				result = R.string.service_disconnected;
				break;
			case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
				result = R.string.feature_not_supported;
				break;
			case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
				result = R.string.service_timeout;
				break;
		}
		return result;
	}

	/**
	 * Avaliable means no purchase exists for the SKU; Unknown covers failed queries and
	 * unrecognised purchase states.
	 */
	public enum SkuState{
		Avaliable,
		PurchasePending,
		Purchased,
		Unknown
	}

}
