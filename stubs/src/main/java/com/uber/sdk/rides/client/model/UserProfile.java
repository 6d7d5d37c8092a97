// Stand-in for the Uber rides client model UserProfile.
package com.uber.sdk.rides.client.model;

public class UserProfile {

    private final String firstName, lastName, email, picture, uuid;

    public UserProfile(String firstName, String lastName, String email, String picture, String uuid) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.picture = picture;
        this.uuid = uuid;
    }

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getPicture() { return picture; }
    public String getUuid() { return uuid; }
}
