/*
 * Runnable that calls one of three static QueryInterceptorDatabase methods on the stored database,
 * chosen by index a; the constructor takes the database first and the index second.
 */
package androidx.room;

public final class c_2 implements Runnable {
   public final int a;
   public final QueryInterceptorDatabase b;

   public c_2(QueryInterceptorDatabase database, int index) {
      this.a = index;
      this.b = database;
   }

   @Override
   public final void run() {
      switch (a) {
         case 0:
            QueryInterceptorDatabase.c(b);
            return;
         case 1:
            QueryInterceptorDatabase.f(b);
            return;
         // Any index other than 0 or 1, negatives included, falls through to i.
         default:
            QueryInterceptorDatabase.i(b);
            return;
      }
   }
}
