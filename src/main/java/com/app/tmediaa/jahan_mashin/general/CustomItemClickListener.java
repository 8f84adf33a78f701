/*
 * Callbacks for an item click and an auction edit, each given the view and position.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.view.View;

public interface CustomItemClickListener
{
    public void onItemClick( View v, int position );

    public void onAuctionEdit( View v, int position );
}
