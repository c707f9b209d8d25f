package com.drarano.uaprepository.model.v1

import L9.o_2
import java.io.Serializable

class UserData : Serializable {
    @o_2(name = "apiToken")
    var apiToken = ""

    @o_2(name = "userToken")
    var userToken = ""

    @o_2(name = "email")
    var email = ""

    @o_2(name = "userID")
    var userID = ""

    @o_2(name = "userPW")
    var userPW = ""

    companion object {
        /**
         * The fixed serialVersionUID keeps instances saved through SharedPreferences.put readable
         * after compatible class changes.
         */
        private const val serialVersionUID = -3366276620447912014L
    }

}
