/*
 * Declares an empty package-private interface with no methods to implement.
 */
package com.obmevo.tipsee.services;

interface BmService {
}
