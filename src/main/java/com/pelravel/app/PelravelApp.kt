/*
 * Builds the app's shared services once in onCreate and exposes them read-only. The API client and
 * catalog repository read the ERP base URL and token from the session through lambdas, so each
 * call sees the current values without rebuilding anything. Both repositories share one DAO, and
 * the sync repository wraps them.
 */
package com.pelravel.app

import android.app.Application

/**
 * App-wide container for the session, the API client, the catalog database and the repositories.
 */
class PelravelApp : Application() {

    lateinit var session: SessionStore
        private set
    lateinit var api: SalesmanApi
        private set
    lateinit var catalogDb: CatalogDatabase
        private set
    lateinit var catalogRepo: CatalogRepository
        private set
    lateinit var customerRepo: CustomerRepository
        private set
    lateinit var syncRepo: AppSyncRepository
        private set

    /**
     * The lateinit properties stay unset until this runs, and reading them earlier throws.
     */
    override fun onCreate() {
        super.onCreate()
        session = SessionStore(this)
        api = SalesmanApi(
            baseUrlProvider = { session.erpBaseUrl },
            tokenProvider = { session.token },
        )
        catalogDb = CatalogDatabase.get(this)
        val dao = catalogDb.catalogDao()
        catalogRepo =
            CatalogRepository(
                context = this,
                dao = dao,
                api = api,
                erpBaseUrlProvider = { session.erpBaseUrl },
            )
        customerRepo =
            CustomerRepository(
                dao = dao,
                api = api,
            )
        syncRepo = AppSyncRepository(catalogRepo, customerRepo)
    }
}
