/*
 * Pairs a key with a data string for a model type T bounded by BaseModel.
 */
package lk.bhasha.helakuru.chat_module.utils

import lk.bhasha.helakuru.chat_module.data.model.BaseModel

class EncryptionUtil<in T:BaseModel>(val key:String,val data: String) {


   fun decryptValues(){


       if(data.isEmpty() || key.length <10){



       }else{


       }
   }
}
