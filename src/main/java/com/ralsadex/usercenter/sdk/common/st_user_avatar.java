/*
 * Describes one avatar by an int id and four URL strings (head, half, full and avatar), each set
 * and read through an accessor pair with no checks.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_user_avatar {

        /**
         * Reads 0 until set_avatarid is called.
         */
        private int avatarid;
        /**
         * The URL strings are kept as given; nothing here builds or validates them.
         */
        private String headurl;
        private String halfurl;
        private String fullurl;
        private String avatarurl;

        public void set_avatarid(int avatarid)
        {
            this.avatarid = avatarid;
        }

        public int get_avatarid()
        {
             return this.avatarid;
        }

       public void set_headurl(String headurl)
        {
            this.headurl = headurl;
            
        }

        public String get_headurl()
        {
             return this.headurl;
        }

       public void set_halfurl(String halfurl)
        {
            this.halfurl = halfurl;
        }

        /**
         * Returns halfurl, the value stored by set_halfurl.
         */
        public String get_harfurl()
        {
             return this.halfurl;
        }


       public void set_fullurl(String fullurl)
        {
            this.fullurl = fullurl;
        }

        /**
         * Returns fullurl, the value stored by set_fullurl.
         */
        public String get_furllurl()
        {
             return this.fullurl;
        }

       public void set_avatarurl(String avatarurl)
        {
             this.avatarurl = avatarurl;
        }

        public String get_avatarurl()
        {
             return this.avatarurl;
        }


}
