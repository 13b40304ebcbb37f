/*
 * Lists one FAQ category's questions. onCreateView reads the title and a serialized Questions
 * object from the arguments and maps each question to a row with an arrow and no subtitle. Tapping
 * a row opens FAQWebViewActivity with that question's htmlLink. The binding exists only between
 * onCreateView and onDestroyView.
 */
package tj.humo.transfer.ui.more.help.faq

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import databinding.FragmentFaqSublistBinding
import tj.humo.phoenix.widget.DefaultListItemView
import tj.humo.transfer.data.remote.models.Question
import tj.humo.transfer.data.remote.models.Questions
import ui.click.ClickDispatcher
import ui.list.MappedListAdapter

/** The questions of one FAQ category (arguments "title" and "questions"); a question opens its article. */
class FAQSublistFragment : Fragment() {

    private var binding: FragmentFaqSublistBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFaqSublistBinding.inflate(inflater, container, false)
        // requireArguments throws if the fragment was created without arguments.
        val args = requireArguments()
        binding!!.toolbar.title = args.getString("title").orEmpty()
        binding!!.toolbar.setNavigationOnClickListener(ClickDispatcher(22, this))
        // A missing "questions" argument, or a null list inside it, gives an empty list, so the
        // screen shows no rows.
        val questions = (args.getSerializable("questions") as Questions?)?.questions.orEmpty()
        // The adapter is rebuilt each time the view is created. Its click handler passes htmlLink
        // under the key FAQWebViewActivity reads.
        val adapter = MappedListAdapter(
            object : MappedListAdapter.ItemMapper<Question> {
                override fun map(item: Question) = MappedListAdapter.Entity(
                    title = item.question, subtitle = "", showArrow = true, iconType = DefaultListItemView.IconType.NONE
                )
            },
            DefaultListItemView.StyleSettings(),
        ) { question ->
            startActivity(Intent(requireContext(), FAQWebViewActivity::class.java).putExtra("html_link", question.htmlLink))
        }
        adapter.submitList(questions)
        binding!!.rvQuestions.adapter = adapter
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
