/*
 * One RecyclerView first shows the service categories and then, after a tap, the services of the
 * picked category, and the title changes with it. Each level is loaded by a request through
 * ApiService. Its callback hides the progress bar and sets a new adapter, so a later answer
 * replaces whatever the list showed before. A tapped service goes to openService, which starts
 * PaymentActivity. The back and search buttons are wired in onCreateView before the first load
 * starts.
 */
package tj.humo.transfer.ui.more.paymentServices

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages
import app.ui.click.ClickHandler
import databinding.FragmentServiceCategoriesBinding
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.service.Category
import tj.humo.transfer.data.remote.models.service.ServiceList

/** Payment for services: the categories, then a category's services; a service opens PaymentActivity. */
class ServiceCategoriesFragment : Fragment() {

    lateinit var binding: FragmentServiceCategoriesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentServiceCategoriesBinding.inflate(inflater, container, false)
        binding.rvServices.layoutManager = LinearLayoutManager(requireContext())
        binding.imgBtnBack.setOnClickListener(ClickHandler(13, this))
        binding.imgSearch.setOnClickListener { startActivity(Intent(requireContext(), SearchActivity::class.java)) }
        loadCategories()
        return binding.root
    }

    private fun loadCategories() {
        binding.tvTitle.text = getString(R.string.more_service_payment)
        binding.progressBar.visibility = View.VISIBLE
        ClientFactory(requireContext(), "").createClient().create(ApiService::class.java).getServiceCategories()
            .enqueue(object : ConnectionErrorCallback<List<Category>>(requireContext(), false) {
                override fun onResponse(call: Call<List<Category>>, response: Response<List<Category>>) {
                    // The answer may arrive after the fragment has left its activity.
                    // requireContext would then throw, so the callback returns early.
                    if (!isAdded) return
                    binding.progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        // A successful answer with a null body gives an empty list rather than an
                        // error, so the screen simply shows no rows.
                        binding.rvServices.adapter = CategoriesAdapter(response.body() ?: emptyList()) { loadServices(it) }
                    } else ErrorMessages.showError(requireContext(), response, false)
                }

                override fun onFailure(call: Call<List<Category>>, t: Throwable) {
                    // The parent callback reports the connection error. The progress bar is hidden
                    // only while the fragment is still added.
                    super.onFailure(call, t)
                    if (isAdded) binding.progressBar.visibility = View.GONE
                }
            })
    }

    /**
     * Called from a category row's tap. The title shows the category's name while its services are
     * fetched by collectionId.
     */
    private fun loadServices(category: Category) {
        binding.tvTitle.text = category.catName
        binding.progressBar.visibility = View.VISIBLE
        ClientFactory(requireContext(), "").createClient().create(ApiService::class.java).getServicesList(category.collectionId)
            .enqueue(object : ConnectionErrorCallback<List<ServiceList>>(requireContext(), false) {
                override fun onResponse(call: Call<List<ServiceList>>, response: Response<List<ServiceList>>) {
                    if (!isAdded) return
                    binding.progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        binding.rvServices.adapter = ServicesAdapter(response.body() ?: emptyList()) { openService(requireContext(), it) }
                    } else ErrorMessages.showError(requireContext(), response, false)
                }

                override fun onFailure(call: Call<List<ServiceList>>, t: Throwable) {
                    super.onFailure(call, t)
                    if (isAdded) binding.progressBar.visibility = View.GONE
                }
            })
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * It lives in the companion and needs only a Context, so it can be called without this
         * fragment. PaymentActivity gets the service as the extras service_id and service_name.
         */
        fun openService(context: Context, service: ServiceList) {
            context.startActivity(
                Intent(context, PaymentActivity::class.java)
                    .putExtra("service_id", service.id)
                    .putExtra("service_name", service.name)
            )
        }
    }
}
