/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

/** Hands the card's channel to the card services (one card service at a time here). */
public class CardServiceScheduler {
}
