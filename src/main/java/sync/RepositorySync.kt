package sync

import android.content.Context
import com.drarano.uaprepository.Repository

// The repository's source, cache and the coordinator of both, built as Koin singles by
// app.viewmodel.PlaceholderSceneOwner.
class RepositorySource(val repository: Repository, val context: Context)
class RepositoryCache(val repository: Repository, val context: Context)
class RepositoryCoordinator(val repository: Repository, val source: RepositorySource, val cache: RepositoryCache)
