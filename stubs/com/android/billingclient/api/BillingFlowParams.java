/*
 * Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing Library):
 * names the product a purchase flow is for, either from ProductDetails (Library 5+) or from
 * SkuDetails (Library 3/4). The BillingClient stand-in reads the product id and type from it.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final String productId;
    final String productType;

    private BillingFlowParams(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;
        private String productType;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            if (list == null || list.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided.");
            // Only the first ProductDetailsParams entry is read, and only its product id and type
            // are kept. The real builder keeps the whole list for the purchase flow.
            productId = list.get(0).productDetails.getProductId();
            productType = list.get(0).productDetails.productType;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            productId = skuDetails.getSku();
            productType = skuDetails.type;
            return this;
        }

        public BillingFlowParams build() {
            if (productId == null) throw new IllegalArgumentException("Details of the products must be provided.");
            return new BillingFlowParams(productId, productType);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                if (productDetails.getSubscriptionOfferDetails() != null && offerToken == null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }
                // The offer token is checked above but then dropped, so the flow never learns
                // which subscription offer was picked. The real class carries the token into the
                // purchase.
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
