/*
 * A Runnable that delivers a purchase outcome on whatever thread runs it, branching on kind. Kind
 * 0 hands the PurchaseResult payload to the BroadcastManager listener, with null as the second
 * argument, or logs when no listener is set. Any other kind passes a fixed result to the target.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzb;

public final class DispatchTask implements Runnable {
   public final int kind;
   public final Object target;
   public final Object payload;

   public DispatchTask(Object target, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void run() {
      PurchaseDispatch dispatch;
      PurchaseResult result;
      switch(this.kind) {
      case 0:
         dispatch = (PurchaseDispatch)this.target;
         result = (PurchaseResult)this.payload;
         if(((BroadcastManager)dispatch.manager.holder).listener != null) {
            ((Dispatcher.Listener)((BroadcastManager)dispatch.manager.holder).listener).onResult(result, null);
            return;
         }

         zzb.zzo("BillingClient", "No valid listener is set in BroadcastManager");
         return;
      default:
         // target must be both a PurchaseRequest and a ResponseDispatcher.Listener, or the casts
         // throw.
         PurchaseRequest request = (PurchaseRequest)this.target;
         // The listener always receives DEFAULT_RESULT, whatever response the payload holds.
         result = ResultCodes.DEFAULT_RESULT;
         ((ResponseDispatcher.Listener)request).onResult(result);
      }

   }
}
