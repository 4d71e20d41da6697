/*
 * Mutable request body for schoolSubscribe that holds sn, nick, head and isPush. Each field has a
 * getter, and a setter that replaces it.
 */
package com.dravivex.cherry.data.postbean

class PostCsubscribeSchool(private var sn: String,private var nick:String,private var head:String,private var isPush:Int) {
    fun getHead(): String {
        return head
    }

    fun getNick(): String {
        return nick
    }

    fun getSn(): String {
        return sn
    }

    /**
     * The push flag is kept as an Int, not a Boolean. setPush writes the same field.
     */
    fun isPush(): Int {
        return isPush
    }

    fun setHead(head:String ) {
        this.head = head
    }

    fun setNick(nick: String) {
        this.nick = nick
    }

    fun setPush(push: Int) {
        isPush = push
    }

    fun setSn(sn:String) {
        this.sn = sn
    }
}
