/*
 * Converts a FactOption to a JSON string with Gson and reads one back from such a string.
 */
package lk.bhasha.helakuru.fact_module.utils;

import com.google.gson.Gson;

import lk.bhasha.helakuru.fact_module.model.FactContentResponse;

public class OptionConverter {

    public  static String optionToJson(FactContentResponse.FactOption options){
        return  new Gson().toJson(options);
    }

    public static FactContentResponse.FactOption jsonToObject(String json){
        return new Gson().fromJson(json,FactContentResponse.FactOption.class);
    }
}
