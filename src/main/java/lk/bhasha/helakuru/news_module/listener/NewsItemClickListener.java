/*
 * Click callback carrying the item position and an integer type code.
 */
package lk.bhasha.helakuru.news_module.listener;

public interface NewsItemClickListener {

    public void onItemClick(int position, int type);

}
