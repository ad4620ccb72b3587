/*
 * Reads peer-to-peer transfer limits and fee tiers from the remote config key
 * p2p_chat_limit_config. The constructor loads min and max once into public fields, with defaults
 * of 50 and 5000. getFeeForAmount re-reads the same JSON on each call to walk the fee tiers and
 * uses those fields as default tier bounds.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.content.Context;

import java.io.Serializable;

import lk.bhasha.helakuru.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PConfigUtil implements Serializable {

    /**
     * These fields keep their defaults when the config is empty, lacks a key, or fails to parse
     * before reaching that key.
     */
    public double MAX_LIMIT = 5000, MIN_LIMIT = 50;

    public P2PConfigUtil(Context context) {
        String jsonString = AppUtil.getRemoteConfig(context).getString("p2p_chat_limit_config");

        if (jsonString != null && !jsonString.equals("")) {
            // A parse failure is only logged. If min was read before max failed, the new MIN_LIMIT
            // is kept alongside the default MAX_LIMIT.
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("p2p_limit_Config")) {
                    JSONObject limit_config = jsonObject.getJSONObject("p2p_limit_Config");
                    if (limit_config.has("min"))
                        MIN_LIMIT = limit_config.getDouble("min");

                    if (limit_config.has("max"))
                        MAX_LIMIT = limit_config.getDouble("max");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public double getFeeForAmount(Context context, double amount) {
        // Amounts below the minimum cost nothing and skip the config lookup; for example, 30 with
        // MIN_LIMIT 50 returns 0.
        if (amount < MIN_LIMIT) return 0;

        String jsonString = AppUtil.getRemoteConfig(context).getString("p2p_chat_limit_config");
        if (jsonString != null && !jsonString.equals("")) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                if (jsonObject.has("p2p_fee_config")) {
                    JSONArray fee_array = jsonObject.getJSONArray("p2p_fee_config");

                    if (fee_array.length() > 0) {
                        // Tiers are checked in array order, and the first with an inclusive range
                        // holding the amount and a fee wins; non-object entries are skipped. With
                        // [{min:50,max:1000,fee:20},{min:1001,fee:35}], an amount of 2000 misses
                        // the first tier and matches the second, whose max defaults to MAX_LIMIT,
                        // 5000, so the fee is 35.
                        for (int i = 0; i < fee_array.length(); i++) {
                            Object fee_obj = fee_array.get(i);
                            if (fee_obj instanceof JSONObject) {

                                double min = MIN_LIMIT, max = MAX_LIMIT, fee;

                                if (((JSONObject) fee_obj).has("min"))
                                    min = ((JSONObject) fee_obj).getDouble("min");

                                if (((JSONObject) fee_obj).has("max"))
                                    max = ((JSONObject) fee_obj).getDouble("max");

                                if (amount >= min && amount <= max) {
                                    // A matching tier without a fee key is passed over, so a later
                                    // tier can still match.
                                    if (((JSONObject) fee_obj).has("fee")) {
                                        fee = ((JSONObject) fee_obj).getDouble("fee");
                                        return fee;
                                    }
                                }
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no config, no matching tier, or a parse error. It uses the fixed
        // bounds 50 and 5000 rather than the fields, so 100 gives 20 and 6000 gives 50 even if
        // MAX_LIMIT was set higher.
        return (amount >= 50 && amount <= 5000) ? 20 : 50;
    }
}
