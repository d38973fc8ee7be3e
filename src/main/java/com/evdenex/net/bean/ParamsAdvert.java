/*
 * Describes the POST to the home ad path; the URLMsg annotation pairs that path with an HTTP
 * method and an R.id value, and the single field holds a region code.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/ad/", id = R.id.params_advert)
public class ParamsAdvert {

    /**
     * Tagged with the parameter name region_code; stays null until setRegion_code is called.
     */
    @ParamsField(pName = "region_code")
    private String region_code;

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }
}
