package lk.bhasha.helakuru.db.room.entity;

import java.util.HashMap;

/**
 * The extras a bulletin's action hands to the screen it opens, by name; numbers become int
 * extras, other values strings (DashboardController.addExtrasToIntent).
 */
public class Extras extends HashMap<String, String> {
}
