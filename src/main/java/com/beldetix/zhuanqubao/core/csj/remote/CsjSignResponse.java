/*
 * Gson model for a sign response; getSign stays null when the JSON lacks "sign".
 */
package com.beldetix.zhuanqubao.core.csj.remote;

import com.google.gson.annotations.SerializedName;

public class CsjSignResponse {
   @SerializedName("sign")
   private String sign;

   public final String getSign() {
      return this.sign;
   }
}
