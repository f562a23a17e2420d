package com.ralsatia.adapter;

/**
 * Only a field type in AddContent and AddContentImage; nothing calls it, so it has no members.
 */
public class ContactsAdapterSheet {}
