package com.ralsatia;

/**
 * A hashtag's page: the same feed of the posts under that tag as Category. Extras: "id" and "name".
 */
public class HashActivity extends Category {
}
