package com.app.tmediaa.jahan_mashin.general;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.tab_4.EditAuctionActivity;

/**
 * The new-auction form: EditAuctionActivity's form, checks and images, started empty and sent to
 * the insert webservice.
 */
public class InsertAuction extends EditAuctionActivity {

    public InsertAuction() {
        title_res = R.string.insert_auction;
        webservice_url = CONST.INSERT_AUCTION_WEBSERVICE;
        answer_key = "probid_auctions_add";
        answer_ok = "INSERTED_SUCCESSFULL";
    }
}
