/*
 * Immutable key made of three strings and a boolean. Its equals and hashCode cover all four
 * fields, so two keys with the same values act as one entry in a HashMap or HashSet.
 */
package app.data2;

import java.util.Objects;

public final class FlaggedKey {
   public final String first;
   public final String second;
   public final String third;
   public final boolean flag;

   public FlaggedKey(String first, String second, String third, boolean flag) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.flag = flag;
   }

   @Override
   public final boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof FlaggedKey)) {
         return false;
      } else {
         FlaggedKey flaggedKey = (FlaggedKey)object;
         if (this.flag != flaggedKey.flag) {
            return false;
         } else if (!this.first.equals(flaggedKey.first)) {
            return false;
         } else if (!this.second.equals(flaggedKey.second)) {
            return false;
         } else {
            return this.third.equals(flaggedKey.third);
         }
      }
   }

   @Override
   public final int hashCode() {
      return Objects.hash(this.first, this.second, this.third, this.flag);
   }
}
