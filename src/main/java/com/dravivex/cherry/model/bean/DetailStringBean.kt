/*
 * Reply bean with one detail string, defaulting to empty.
 */
package com.dravivex.cherry.model.bean

class DetailStringBean:BaseBean(){

    /**
     * detail : string
     */
    var detail:String=""
}
