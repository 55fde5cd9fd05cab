/*
 * Runnable that calls one of two static QueryInterceptorDatabase methods on the stored database,
 * picked by index a, with the database passed first to the constructor.
 */
package androidx.room;

public final class d_2 implements Runnable {
   public final int a;
   public final QueryInterceptorDatabase b;

   public d_2(QueryInterceptorDatabase database, int index) {
      this.a = index;
      this.b = database;
   }

   @Override
   public final void run() {
      switch (a) {
         case 0:
            QueryInterceptorDatabase.A(this.b);
            return;
         // Every index other than 0 runs e.
         default:
            QueryInterceptorDatabase.e(this.b);
            return;
      }
   }
}
