/*
 * Loads picker customers, binds them, then selects the stored customer only when its id is
 * positive.
 */
package com.pelravel.app

internal suspend fun PlaceOrderActivity.loadCustomerPicker(cachedCustomers: List<ShopCustomer>) {
    // The flag tells the repository whether the cached list is empty.
    val list = app.customerRepo.loadForPicker(cachedCustomers.isEmpty())
    customerPicker.bindCustomers(list, selectedCustomerId)
    if (selectedCustomerId > 0) customerPicker.setSelection(selectedCustomerId)
}
