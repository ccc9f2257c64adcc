package com.tms.pandavpn.network.helper;

/**
 * Type argument for the address-page downloads; it carries no data.
 */
public class ThirdPartyDomainBean {
}
