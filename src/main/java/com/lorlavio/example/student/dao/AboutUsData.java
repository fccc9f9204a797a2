/*
 * Holds an about-us response: a numeric code, a status string and one institute record. The
 * institute record has a name, picture, address, contact details and social media links. Types are
 * plain getter and setter holders with no logic, nested to mirror the shape of the response. Field
 * names such as contact_info and social_media keep their snake_case spelling, and their accessors
 * copy it (getContact_info). Renaming a field changes the name that any field-based (de)serializer
 * would see.
 */
package com.lorlavio.example.student.dao;

public class AboutUsData {
    /**
     * Code and status come back as sent; nothing here checks them.
     */
    private int code;
    private String status;
    private InstituteBean institute;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public InstituteBean getInstitute() {
        return institute;
    }

    public void setInstitute(InstituteBean institute) {
        this.institute = institute;
    }

    /**
     * The institute's profile. Every field may be null if the response leaves it out, so callers
     * must check before use.
     */
    public static class InstituteBean {
        private String name;
        private String picture;
        private String address;
        /**
         * Nested object, left null when absent rather than holding an empty ContactInfoBean.
         */
        private ContactInfoBean contact_info;
        private SocialMediaBean social_media;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public ContactInfoBean getContact_info() {
            return contact_info;
        }

        public void setContact_info(ContactInfoBean contact_info) {
            this.contact_info = contact_info;
        }

        public SocialMediaBean getSocial_media() {
            return social_media;
        }

        public void setSocial_media(SocialMediaBean social_media) {
            this.social_media = social_media;
        }

        /**
         * Contact details, currently only an email address.
         */
        public static class ContactInfoBean {
            private String email;

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }
        }

        /**
         * One string per social network, named after the service. Each is null when the response
         * has no entry for it.
         */
        public static class SocialMediaBean {
            private String instagram;
            private String website;
            private String facebook;
            private String youtube;
            private String telegram;

            public String getInstagram() {
                return instagram;
            }

            public void setInstagram(String instagram) {
                this.instagram = instagram;
            }

            public String getWebsite() {
                return website;
            }

            public void setWebsite(String website) {
                this.website = website;
            }

            public String getFacebook() {
                return facebook;
            }

            public void setFacebook(String facebook) {
                this.facebook = facebook;
            }

            public String getYoutube() {
                return youtube;
            }

            public void setYoutube(String youtube) {
                this.youtube = youtube;
            }

            public String getTelegram() {
                return telegram;
            }

            public void setTelegram(String telegram) {
                this.telegram = telegram;
            }
        }
    }
}
